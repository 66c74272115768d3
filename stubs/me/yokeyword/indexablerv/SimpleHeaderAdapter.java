// Stand-in for IndexableRecyclerView's SimpleHeaderAdapter (me.yokeyword.indexablerv): a group of
// entities listed above the main list under one title, drawn with the main adapter's rows.
// No registry serves IndexableRecyclerView here.
package me.yokeyword.indexablerv;

import java.util.ArrayList;
import java.util.List;

public class SimpleHeaderAdapter<T> {
    final IndexableAdapter<T> adapter;
    final String index;
    final String indexTitle;
    final List<T> datas;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }
}
