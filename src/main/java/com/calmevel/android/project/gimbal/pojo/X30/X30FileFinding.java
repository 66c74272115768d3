/*
 * Gathers the files found in one search of the camera, along with a total count and the file type
 * searched for. addFile appends files, and sortByLastTimestamp orders them newest first.
 * getLastTimestamp then reads the last entry, which after sorting is the oldest. totalSize is set
 * on its own and is not tied to the list length.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class X30FileFinding {
    private List<X30File> lstFile = new ArrayList<X30File>();
    private int totalSize = 0;
    private X30FileType type = null;

    public X30FileFinding()
    {

    }

    /**
     * Null files are ignored, so the list never gains a null entry through this method.
     */
    public void addFile(X30File file)
    {
        if (file != null)
        {
            lstFile.add(file);
        }
    }

    /**
     * Returns -1 for an empty list; otherwise it returns the last entry's timestamp, which is the
     * oldest only after sorting.
     */
    public long getLastTimestamp()
    {
        if ((lstFile == null) || (lstFile.isEmpty()))
        {
            return -1;
        }

        return lstFile.get(lstFile.size()-1).getLastTimestamp();

    }

    public List<X30File> getLstFile() {
        return lstFile;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public X30FileType getType() {
        return type;
    }

    public void setLstFile(List<X30File> lstFile) {
        this.lstFile = lstFile;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setType(X30FileType type) {
        this.type = type;
    }

    /**
     * Sorts the list in place; lists of zero or one file are left untouched.
     */
    public void sortByLastTimestamp()
    {
        if ((lstFile != null) && (lstFile.size() > 1))
        {
            Collections.sort(lstFile,new SortByTimestamp());
        }
    }

    private class SortByTimestamp implements Comparator<X30File>
    {

        /**
         * Orders by descending timestamp: 500 against 300 gives -1, so 500 comes first. Comparing
         * the values rather than subtracting them keeps large longs from overflowing.
         */
        @Override
        public int compare(X30File o1, X30File o2) {
            long value1 = o1.getLastTimestamp();
            long value2 = o2.getLastTimestamp();

            if (value2 < value1)
            {
                return -1;
            }
            else if (value2 == value1)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }
}
