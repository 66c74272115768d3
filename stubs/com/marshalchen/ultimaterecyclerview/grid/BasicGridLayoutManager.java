// Stand-in for UltimateRecyclerView's BasicGridLayoutManager
// (com.marshalchen.ultimaterecyclerview.grid): a vertical GridLayoutManager. The adapter argument
// is not used (callers pass it before the adapter exists and set their own SpanSizeLookup).
// No registry serves UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview.grid;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BasicGridLayoutManager extends GridLayoutManager {

    public BasicGridLayoutManager(Context context, int spanCount, RecyclerView.Adapter<?> adapter) {
        super(context, spanCount);
    }
}
