/*
 * Spaces the items of a two-column grid by the parity of the adapter position. Even positions are
 * padded on the right and odd positions on the left, each by photo_item_margin_hor, and each
 * placed item gets a photo_item_margin bottom gap. For example, position 5 gives 5 % 2 = 1, a
 * right-column cell padded on its left.
 */
package com.zaldenix.nanajiang.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldenix.nanajiang.R;

public class PhotoListDecoration extends RecyclerView.ItemDecoration {

    private int margin;
    private int horizontalMargin;

    public PhotoListDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.photo_item_margin);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.photo_item_margin_hor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // NO_POSITION (-1) gives -1 % 2 = -1, which matches no column, so only the bottom gap is
        // set.
        int position = parent.getChildAdapterPosition(view);

        // spacing for a grid of two columns
        if (position == 0) {
            outRect.set(0, 0, horizontalMargin, margin);
        } else if (position == 1) {
            outRect.set(horizontalMargin, 0, 0, margin);
        } else if (position % 2 == 0) {
            outRect.set(0, 0, horizontalMargin, margin);
        } else if (position % 2 == 1) {
            outRect.set(horizontalMargin, 0, 0, margin);
        } else {
            outRect.set(0, 0, 0, margin);
        }


    }
}
