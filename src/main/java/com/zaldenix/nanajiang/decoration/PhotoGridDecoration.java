/*
 * Spaces the items of a three-column grid by column. Each item gets a photo_item_margin bottom gap
 * and horizontal gaps of photo_item_margin_hor, so the outer columns stay flush with the edges.
 * The column is the adapter position modulo 3: column 0 is padded only on the right, column 1 on
 * both sides and column 2 only on the left. For example, position 7 gives 7 % 3 = 1, a middle
 * cell.
 */
package com.zaldenix.nanajiang.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldenix.nanajiang.R;

public class PhotoGridDecoration extends RecyclerView.ItemDecoration {

    private int margin;
    private int horizontalMargin;

    public PhotoGridDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.photo_item_margin);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.photo_item_margin_hor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // NO_POSITION (-1) is returned for a view that is being removed; -1 % 3 is -1 in Java, so
        // it falls through to the last branch and gets only the bottom gap.
        int position = parent.getChildAdapterPosition(view);

        // spacing for a grid of three columns
        if (position == 0) {
            // Positions 0 to 2 match what the modulo branches below would give; they only pin the
            // first row.
            outRect.set(0, 0, horizontalMargin, margin);
        } else if (position == 1) {
            outRect.set(horizontalMargin, 0, horizontalMargin, margin);
        } else if (position == 2) {
            outRect.set(horizontalMargin, 0, 0, margin);
        } else if (position % 3 == 0) {
            outRect.set(0, 0, horizontalMargin, margin);
        } else if (position % 3 == 1) {
            outRect.set(horizontalMargin, 0, horizontalMargin, margin);
        } else if (position % 3 == 2) {
            outRect.set(horizontalMargin, 0, 0, margin);
        } else {
            outRect.set(0, 0, 0, margin);
        }


    }
}
