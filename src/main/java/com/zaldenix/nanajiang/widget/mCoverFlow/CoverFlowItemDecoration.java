/*
 * Shifts each item by fixed left and top offsets. CoverFlowView passes a negative value along the
 * scroll axis so that neighbouring cards overlap.
 */
package com.zaldenix.nanajiang.widget.mCoverFlow;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class CoverFlowItemDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset, topOffset;
    final CoverFlowView coverFlowView;

    public CoverFlowItemDecoration(CoverFlowView coverFlowView, int leftOffset, int topOffset) {
        super();
        this.coverFlowView = coverFlowView;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view whose id is 0 gets no offset.
        if (view.getId() != 0) {
            outRect.left = leftOffset;
            outRect.top = topOffset;
        }
    }
}
