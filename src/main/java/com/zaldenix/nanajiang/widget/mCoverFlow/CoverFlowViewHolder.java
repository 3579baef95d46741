/*
 * Holds one card's layout and image. On a tap it reports the item's adapter position to the
 * listener, scrolls the parent CoverFlowView to that position, and asks the adapter to rebind
 * every item. Nothing happens on a tap if no listener was given.
 */
package com.zaldenix.nanajiang.widget.mCoverFlow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldenix.nanajiang.R;

class CoverFlowViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout cardLayout;
    public ImageView cardImage;
    final CoverFlowAdapter adapter;

    public CoverFlowViewHolder(final CoverFlowAdapter adapter, final View itemView, final CoverFlowListener listener) {
        super(itemView);

        this.adapter = adapter;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoverFlowSelected(getAdapterPosition());
                    ((CoverFlowView) v.getParent()).
                            scrollToPosition(getAdapterPosition());
                    CoverFlowViewHolder.this.adapter.notifyDataSetChanged();
                }
            }
        });

        cardLayout = (LinearLayout) itemView.findViewById(R.id.card_layout);
        cardImage = (ImageView) itemView.findViewById(R.id.card_image);
    }
}
