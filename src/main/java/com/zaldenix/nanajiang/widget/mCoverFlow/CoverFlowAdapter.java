package com.zaldenix.nanajiang.widget.mCoverFlow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenix.nanajiang.R;

import java.util.LinkedList;

/**
 * Cards of the cover flow. setCenterOffset pads the card list (the caller's own list) with border
 * cards at both ends, so that the first and last real cards can reach the centre.
 */
public class CoverFlowAdapter extends RecyclerView.Adapter<CoverFlowViewHolder> {
    /**
     * This is the caller's list, not a copy: setCenterOffset adds to it in place.
     */
    private final LinkedList<CardModel> cardModels;
    private final CoverFlowListener listener;
    /**
     * The owner reaches this loader through getLoader to call destroy.
     */
    private final CardImageLoader loader = new CardImageLoader();

    public CoverFlowAdapter(LinkedList<CardModel> cardModels, CoverFlowListener listener) {
        this.cardModels = cardModels;
        this.listener = listener;
    }

    /**
     * @param offset number of cards on each side of the centre card
     */
    public void setCenterOffset(int offset) {
        // Every call adds offset more border cards at each end. E.g. 5 real cards with offset 2
        // give 9 items, with the real ones at positions 2 to 6; a second call with 2 makes 13.
        for (int i = 0; i < offset; i++) {
            cardModels.addFirst(new CardModel(true));
            cardModels.addLast(new CardModel(true));
        }
        notifyDataSetChanged();
    }

    public CardImageLoader getLoader() {
        return loader;
    }

    @Override
    public CoverFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_flow_card, parent, false);
        // The holder gets the adapter as well as the listener.
        return new CoverFlowViewHolder(this, itemView, listener);
    }

    @Override
    public void onBindViewHolder(CoverFlowViewHolder holder, int position) {
        CardModel card = cardModels.get(position);
        // Border cards take up room but show nothing.
        holder.cardLayout.setVisibility(card.isBorder ? View.INVISIBLE : View.VISIBLE);
        // Loading on every bind, border card or not, replaces whatever image the recycled holder
        // showed before.
        loader.load(holder.cardImage, card.getImg());
    }

    @Override
    public int getItemCount() {
        return cardModels.size();
    }
}
