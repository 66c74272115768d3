/*
 * Holds a file type and a growing list of X30File entries. addPictureFile appends, clean empties
 * the list, and getStorageFile returns the live list itself rather than a copy.
 */
package com.calmevel.android.project.bean.camera;

import androidx.annotation.NonNull;

import com.calmevel.android.project.gimbal.pojo.X30.X30File;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileType;

import java.util.ArrayList;
import java.util.List;

/**
 *  X30 存储图片或者视频数据
 */
public class X30StorageFiles {

    /**
     * 文件类型， 图片或者视频
     */
    private X30FileType fileType ;

    /**
     * 当前数据文件列表信息
     */
    private List<X30File> storageFile = new ArrayList<>();

    /** 清理资料库文件列表数据 */
    public void clean(){
        // Clearing keeps the same list object, so a list obtained earlier from getStorageFile is
        // now empty too.
        storageFile.clear();
    }


    /**
     * 存储图片到图片文件中信息
     */
    public void addPictureFile(@NonNull X30File file)
    {
        // Duplicates are not checked; adding the same file twice lists it twice.
        storageFile.add(file);
    }

    /**
     * Null until setFileType is called.
     */
    public X30FileType getFileType() {
        return fileType;
    }
    public List<X30File> getStorageFile() {
        return storageFile;
    }
    public void setFileType(X30FileType fileType) {
        this.fileType = fileType;
    }
}
