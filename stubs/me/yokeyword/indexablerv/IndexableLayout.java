// Stand-in for IndexableRecyclerView's IndexableLayout (me.yokeyword.indexablerv): a FrameLayout
// holding a RecyclerView that lists the header groups, then the adapter's entities under a title
// row each time their index letter changes (entities keep the order given). No side index bar or
// overlay is drawn. No registry serves IndexableRecyclerView here.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private final RecyclerView recyclerView;
    private final List<SimpleHeaderAdapter<?>> headers = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>(); // {type, value, original position}
    private IndexableAdapter<Object> adapter;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new Rows());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unchecked")
    public <T> void setAdapter(IndexableAdapter<T> indexableAdapter) {
        adapter = (IndexableAdapter<Object>) indexableAdapter;
        adapter.setOnChanged(this::rebuild);
        rebuild();
    }

    /**
     * Does nothing here, while the library's IndexableLayout uses it to show a centred overlay of
     * the current index letter.
     */
    public void setOverlayStyle_Center() {
    }

    /**
     * The mode is ignored and entities keep the order given, whereas the library sorts the
     * adapter's entities by index using this mode.
     */
    public void setCompareMode(int mode) {
    }

    public <T> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    private void rebuild() {
        rows.clear();
        for (SimpleHeaderAdapter<?> h : headers) {
            rows.add(new Object[]{TYPE_TITLE, h.indexTitle, -1});
            for (int i = 0; i < h.datas.size(); i++) rows.add(new Object[]{TYPE_CONTENT, h.datas.get(i), i});
        }
        if (adapter != null) {
            String last = null;
            List<Object> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                String index = IndexableAdapter.indexOf(items.get(i));
                if (!index.equals(last)) rows.add(new Object[]{TYPE_TITLE, index, -1});
                last = index;
                rows.add(new Object[]{TYPE_CONTENT, items.get(i), i});
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return adapter == null ? 0 : rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return (Integer) rows.get(position)[0];
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == TYPE_TITLE ? adapter.onCreateTitleViewHolder(parent)
                    : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object[] row = rows.get(position);
            if ((Integer) row[0] == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, (String) row[1]);
                return;
            }
            adapter.onBindContentViewHolder(holder, row[1]);
            holder.itemView.setOnClickListener(v -> {
                IndexableAdapter.OnItemContentClickListener<Object> l = adapter.getOnItemContentClickListener();
                int current = holder.getBindingAdapterPosition();
                if (l != null && current != RecyclerView.NO_POSITION) {
                    Object[] r = rows.get(current);
                    l.onItemClick(v, (Integer) r[2], current, r[1]);
                }
            });
        }
    }
}
