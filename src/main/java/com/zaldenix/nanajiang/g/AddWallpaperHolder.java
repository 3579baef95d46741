/*
 * Holds the grid cell that lets the user add a wallpaper. The lock cover is made visible as soon
 * as the holder is built, and showCover makes it visible again later. Tapping the cell calls
 * loadLocalPhotos on the context, which therefore must be a BackgroundSettingActivity or the cast
 * throws on click.
 */
package com.zaldenix.nanajiang.g;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.BackgroundSettingActivity;

public class AddWallpaperHolder extends RecyclerView.ViewHolder {
    public static final String TAG = AddWallpaperHolder.class.getSimpleName();

    Context context;
    private View coverView;
    public AddWallpaperHolder(View itemView,Context context) {
        super(itemView);
        this.context=context;
        coverView=itemView.findViewById(R.id.wallpaper_lock_cover);
        coverView.setVisibility(View.VISIBLE);
        Log.d(TAG, "BackgroundAddWallPaperHolder: "+coverView.getVisibility());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BackgroundSettingActivity) AddWallpaperHolder.this.context).loadLocalPhotos();
            }
        });
    }

    public void showCover(){
        coverView.setVisibility(View.VISIBLE);
    }
}
