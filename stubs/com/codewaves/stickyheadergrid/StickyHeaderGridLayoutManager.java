// Working replacement for Sticky-Header-Grid's layout manager: a vertical grid where each section header fills its row and the row below slides under the header's bottom overlap margin (headers scroll with the content; they do not stick).
package com.codewaves.stickyheadergrid;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    /** Span of an item; position is its adapter position. */
    public abstract static class SpanSizeLookup {
        /**
         * In this stub the lookup gets the item's adapter position and the span count, unlike
         * Sticky-Header-Grid, whose lookup gets the section and the item's index inside that
         * section.
         */
        public abstract int getSpanSize(int position, int spanCount);
    }

    private RecyclerView recyclerView;
    private SpanSizeLookup spanSizeLookup;
    private int headerBottomOverlapMargin;

    private final RecyclerView.ItemDecoration headerOverlap = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildViewHolder(view) instanceof StickyHeaderGridAdapter.HeaderViewHolder) {
                outRect.bottom = -headerBottomOverlapMargin;
            }
        }
    };

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        super.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = getSpanCount();
                if (recyclerView.getAdapter().getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER) {
                    return spanCount;
                }
                return spanSizeLookup == null ? 1 : Math.min(spanSizeLookup.getSpanSize(position, spanCount), spanCount);
            }
        });
    }

    public void setHeaderBottomOverlapMargin(int margin) {
        headerBottomOverlapMargin = margin;
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
        requestLayout();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.addItemDecoration(headerOverlap);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(headerOverlap);
    }
}
