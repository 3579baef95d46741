/*
 * Callback that receives a tapped child view and its adapter position.
 */
package com.zaldenix.nanajiang.widget.mCoverFlow;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View childView, int adapterPosition);
}
