// Stand-in for IndexableRecyclerView's IndexableAdapter (me.yokeyword.indexablerv): holds the
// entities and creates/binds the title and content rows that IndexableLayout lists. An entity's
// index is the upper-cased first letter of String.valueOf(entity), "#" when that is no letter.
// No registry serves IndexableRecyclerView here.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T> {

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private final List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> onItemContentClickListener;
    private Runnable onChanged;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        if (onChanged != null) onChanged.run();
    }

    public List<T> getItems() {
        return datas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        onItemContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return onItemContentClickListener;
    }

    void setOnChanged(Runnable r) {
        onChanged = r;
    }

    static String indexOf(Object entity) {
        String s = String.valueOf(entity).trim();
        char c = s.isEmpty() ? '#' : Character.toUpperCase(s.charAt(0));
        return Character.isLetter(c) ? String.valueOf(c) : "#";
    }
}
