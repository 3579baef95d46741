/*
 * Holds one alarm sound row, made of a name and an icon that shows whether the sound is chosen.
 * bindData sets the path, the name and the chosen state. A click on the row or on the icon reports
 * the bound path to the listener. It then flips the chosen state and the icon locally, without
 * asking the adapter.
 */
package com.lorvirio.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.interfaces.IClockMusicItemClickListener;
import com.zaldenix.nanajiang.R;

public class ClockMusicViewHolder extends RecyclerView.ViewHolder {

    IClockMusicItemClickListener mlistener;
    /**
     * Local chosen state; each bindData resets it and each click flips it.
     */
    boolean isChoosed;
    String mMusicPath;
    private String mMusicName;
    ImageView mClockMusicChooseIcon;
    private RelativeLayout mClockMusicItemLayout;
    private TextView mClockMusicNameTextView;

    public ClockMusicViewHolder(View itemView, IClockMusicItemClickListener mlistener) {

        super(itemView);
        this.mClockMusicChooseIcon = (ImageView) itemView.findViewById(R.id.iv_music_path);
        this.mClockMusicItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_music);
        this.mClockMusicNameTextView = (TextView) itemView.findViewById(R.id.iv_music_text);
        this.mlistener = mlistener;


        mClockMusicItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the path from the latest bindData, and the toggle below runs
                // after the listener returns; for a row bound as chosen, one click calls the
                // listener and then shows the unactive icon.
                ClockMusicViewHolder.this.mlistener.MusicItemClicked(mMusicPath);

                if (isChoosed) {
                    isChoosed = false;
                    mClockMusicChooseIcon.setImageResource(R.drawable.clock_unactive_icon);
                } else {
                    isChoosed = true;
                    mClockMusicChooseIcon.setImageResource(R.drawable.clock_active_icon);
                }

            }
        });

        // The icon repeats the row's click handling, so tapping either one toggles the same state
        // once.
        mClockMusicChooseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ClockMusicViewHolder.this.mlistener.MusicItemClicked(mMusicPath);

                if (isChoosed) {
                    isChoosed = false;
                    mClockMusicChooseIcon.setImageResource(R.drawable.clock_unactive_icon);
                } else {
                    isChoosed = true;
                    mClockMusicChooseIcon.setImageResource(R.drawable.clock_active_icon);
                }

            }
        });
    }

    /**
     * The icon is set from the flag on every bind, so a reused holder drops the state of the row
     * it showed before.
     */
    public void bindData(String path, String music_name, boolean isChoosed) {
        this.isChoosed = isChoosed;
        mMusicName = music_name;
        mMusicPath = path;
        if(isChoosed){
            mClockMusicChooseIcon.setImageResource(R.drawable.clock_active_icon);
        }else{
            mClockMusicChooseIcon.setImageResource(R.drawable.clock_unactive_icon);
        }
        mClockMusicNameTextView.setText(music_name);
    }
}
