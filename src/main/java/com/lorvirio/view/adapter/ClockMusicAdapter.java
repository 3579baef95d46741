/*
 * Shows the available alarm sounds, one row per ClockMusic, and marks as chosen the row whose path
 * equals the current music path. Every row's holder gets the same click listener, which is given
 * that row's path.
 */
package com.lorvirio.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.interfaces.IClockMusicItemClickListener;
import com.lorvirio.model.ClockMusic;
import com.lorvirio.view.widget.ClockMusicViewHolder;
import com.zaldenix.nanajiang.R;

import java.util.List;

public class ClockMusicAdapter extends RecyclerView.Adapter<ClockMusicViewHolder> {

    private Context mContext;
    private List<ClockMusic> clockMusics;
    private IClockMusicItemClickListener mlistener;
    private String mCurrentMusicPath;

    public String getmCurrentMusicPath() {
        return mCurrentMusicPath;
    }

    /**
     * Only stores the path; rows already on screen keep their marked state until they are bound
     * again.
     */
    public void setmCurrentMusicPath(String mCurrentMusicPath) {
        this.mCurrentMusicPath = mCurrentMusicPath;
    }

    public ClockMusicAdapter(Context context, List<ClockMusic> clockMusics, IClockMusicItemClickListener mlistener, String mCurrentMusicPath) {
        mContext = context;
        this.clockMusics = clockMusics;
        this.mlistener = mlistener;
        this.mCurrentMusicPath = mCurrentMusicPath;
    }

    @Override
    public int getItemCount() {
        // With no click listener the adapter shows no rows, whatever the size of the list.
        return mlistener == null ? 0 : clockMusics.size();
    }

    @Override
    public void onBindViewHolder(ClockMusicViewHolder holder, int position) {

        ClockMusic clockMusic = clockMusics.get(position);

        // A null current path, as when no alarm was passed in, marks no row as chosen.
        if (clockMusic.getmMusicPath().equals(mCurrentMusicPath)) {
            holder.bindData(clockMusic.getmMusicPath(), clockMusic.getmMusicName(), true);
        } else {
            holder.bindData(clockMusic.getmMusicPath(), clockMusic.getmMusicName(), false);
        }


    }

    @Override
    public ClockMusicViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_clock_music, viewGroup, false);
        return new ClockMusicViewHolder(view, mlistener);
    }

}
