// Stand-in for UltimateRecyclerView's HorizontalDividerItemDecoration
// (com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration): draws a line of the given
// Paint (its stroke width is the line's thickness) below every row but the last.
// No registry serves UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;

    private HorizontalDividerItemDecoration(Paint paint) {
        this.paint = paint;
    }

    private int thickness() {
        return Math.max(1, (int) Math.ceil(paint.getStrokeWidth()));
    }

    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : thickness());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            float y = child.getBottom() + child.getTranslationY() + thickness() / 2f;
            c.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }

    public static class Builder {
        private Paint paint = new Paint();

        /**
         * The context is ignored in this stub, so a builder given no paint draws with a new
         * default Paint, black and one pixel thick; the library's builder uses the context to fall
         * back to the theme's list divider drawable.
         */
        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(paint);
        }
    }
}
