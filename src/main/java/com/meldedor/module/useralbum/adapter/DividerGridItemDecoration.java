/*
 * Adds pixel gaps around the cells of a GridLayoutManager list so that cells and outer edges all
 * end up the same distance apart. Rows that span the full width get no gap.
 */
package com.meldedor.module.useralbum.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: 每列左右(含两侧外边)和每行上下都留出space像素, 占满整行的标题不留间距.
 * Matches AlbumDetailAdapter's cell size (parentWidth - (spanCount + 1) * space) / spanCount.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public DividerGridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first so that views in a non-grid layout and full-width rows get zero offsets
        // when the method returns early.
        outRect.set(0, 0, 0, 0);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        if (lp.getSpanSize() >= spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        // The left and right parts of each gap are shared so that every gap adds up to space. For
        // example, with spanCount 3 and space 12, column 0 gets 12/4, column 1 gets 8/8 and column
        // 2 gets 4/12, so each inner gap is 4+8 or 8+4 = 12.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;

        // 一组中的第一行(前面是标题或列表开头)上方也留间距
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            // position - column is the first cell of the row when every cell spans one column. The
            // item just before it is then either a full-width title or nothing.
            int prev = position - column - 1;
            if (prev < 0 || layoutManager.getSpanSizeLookup().getSpanSize(prev) >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
