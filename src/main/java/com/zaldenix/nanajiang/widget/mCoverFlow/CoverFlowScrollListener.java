/*
 * Acts once scrolling comes to rest: it reports the center item to the CoverFlowView's listener,
 * then snaps that item to the middle. It reads centerPosition, firstPosition and lastPosition,
 * which CoverFlowView updates while it draws. The listener is called without a null check, so it
 * must be set before any scroll ends.
 */
package com.zaldenix.nanajiang.widget.mCoverFlow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldenix.nanajiang.util.AppUtils;

public class CoverFlowScrollListener extends RecyclerView.OnScrollListener {

    final CoverFlowView coverFlowView;

    public CoverFlowScrollListener(CoverFlowView coverFlowView) {
        this.coverFlowView = coverFlowView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if(newState==RecyclerView.SCROLL_STATE_IDLE){
            coverFlowView.listener.onCoverFlowSelected(coverFlowView.centerPosition);

            // A center outside firstPosition..lastPosition cannot sit in the middle, so it is
            // pulled back to the nearest bound through scrollToChild.
            if(coverFlowView.centerPosition > coverFlowView.lastPosition)
                coverFlowView.scrollToChild(coverFlowView.lastPosition);
            else if(coverFlowView.centerPosition < coverFlowView.firstPosition)
                coverFlowView.scrollToChild(coverFlowView.firstPosition);
            else {
                int first = coverFlowView.layoutManager.findFirstVisibleItemPosition();
                // Child indices count from the first visible item, so the adapter position is
                // shifted by it. v is null when no child has that index.
                View v = coverFlowView.getChildAt(coverFlowView.centerPosition - first);

                final int left;
                {
                    int[] location = new int[2];
                    if(v != null) {
                        v.getLocationInWindow(location);
                        left = location[0];

                        // Example: a 300px card at window x=400 has its center at 550. On a 1080px
                        // screen the middle is 540, so the list scrolls smoothly by 10.
                        final int childCenterX = left + v.getWidth()/2;
                        final int viewCenterX = AppUtils.getScreenWidth(coverFlowView.getContext()) / 2;
                        if (coverFlowView.orientation == LinearLayoutManager.VERTICAL)
                            coverFlowView.smoothScrollBy(0, v.getTop() + v.getHeight()/2 - coverFlowView.getHeight()/2);
                        else
                            coverFlowView.smoothScrollBy(childCenterX - viewCenterX, 0);
                    }
                }
            }
        }
    }
}
