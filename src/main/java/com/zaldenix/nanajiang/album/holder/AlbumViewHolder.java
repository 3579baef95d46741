/*
 * Shows one album thumbnail and turns taps into actions on the hosting AlbumActivity, which must
 * also implement ItemCheckListener because the constructor casts the Context to both. A long press
 * outside selection mode enters selection mode and checks the pressed item. In selection mode a
 * tap flips that item's check state; outside it, a tap opens the photo. The delete icon and the
 * lock cover always change visibility together.
 */
package com.zaldenix.nanajiang.album.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.AlbumActivity;
import com.zaldenix.nanajiang.album.listener.ItemCheckListener;
import com.zaldenix.nanajiang.album.model.PhotoItem;
import com.zaldenix.nanajiang.album.model.SelectablePhoto;

public class AlbumViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public final static String TAG = AlbumViewHolder.class.getSimpleName();

    private Context context;

    ImageView deleteIcon;
    ImageView thumbnail;
    View lockCover;
    private String imagePath;

    private ItemCheckListener itemCheckListener;

    public AlbumViewHolder(View itemView, Context context) {
        super(itemView);
        this.thumbnail = (ImageView)itemView.findViewById(R.id.child_image);
        this.deleteIcon = (ImageView)itemView.findViewById(R.id.cb_album_delete_icon);
        this.lockCover = itemView.findViewById(R.id.album_lock_cover);
        this.context = context;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.itemCheckListener = (ItemCheckListener)this.context;
    }

    /**
     * Returns early with nothing drawn if the thumbnail view, the item or its photo is missing.
     * Visibility is reset from the selected flag on every bind because holders are reused across
     * positions.
     */
    public void bind(SelectablePhoto photo) {
        if (this.thumbnail == null) {
            return;
        }
        if (photo == null) {
            return;
        }
        PhotoItem pick = photo.getPhoto();
        if (pick == null) {
            return;
        }
        imagePath = pick.getImagePath();

        Glide.with(context).load(imagePath).into(this.thumbnail);

        boolean isItemChecked = photo.isSelected();
        deleteIcon.setVisibility(isItemChecked ? View.VISIBLE : View.INVISIBLE);
        lockCover.setVisibility(isItemChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition is -1 while the position is unknown, for example while a layout is
        // pending, so the negative case is skipped.
        int pos = getAdapterPosition();
        if (pos >= 0) {
            // 判断是否已经进入选择模式
            if (!((AlbumActivity)context).isSelectionMode()) {
                ((AlbumActivity)context).showPhoto(pos);
            }else {
                if(itemCheckListener != null){
                    boolean isChecked = ((AlbumActivity)context).isItemChecked(pos);
                    // The icons are flipped at once from the old state instead of waiting for a
                    // rebind. The listener then gets the new state, so tapping a checked item
                    // calls onItemCheckChanged(pos, false).
                    deleteIcon.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                    lockCover.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                    itemCheckListener.onItemCheckChanged(pos, !isChecked);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = getAdapterPosition();
        // 判断是否已经进入选择模式
        if (pos >=0 && !((AlbumActivity)context).isSelectionMode()) {
            // 显示选择框，显示删除图标
            ((AlbumActivity)context).enterSelectionMode();
            deleteIcon.setVisibility(View.VISIBLE);
            lockCover.setVisibility(View.VISIBLE);
            ((AlbumActivity)context).checkItem(pos);
        }
        // Always returns true, which consumes the long press so no click follows it.
        return true;
    }
}
