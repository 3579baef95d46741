/*
 * Displays one wallpaper cell and turns taps into callbacks on a PhotoActionListener. bindState
 * sets the lock cover, icon, hint, share button and unlockable flag from the item type and the
 * user's share count. setPhotoModel stores the model that click callbacks receive; bindState does
 * not store its own argument, so callers need both calls. onClick handles taps on both the cell
 * and the share button and picks a callback from the holder's view type.
 */
package com.zaldenix.nanajiang.g;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.callback.PhotoActionListener;
import com.zaldenix.nanajiang.model.PhotoItem;
import com.zaldenix.nanajiang.model.PhotoModel;
import com.zaldenix.nanajiang.util.AppUtils;

public class PhotoWallpaperHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView photoView;
    private PhotoModel photoModel;
    private PhotoActionListener clickListener;
    private Context context;
    private ImageView chosenView;
    /**
     * True means ready to unlock or download; onClick then routes to onPhotoLongClick.
     */
    private boolean unlockable=false;
    private View lockCover;
    private ImageView lockIcon;
    private TextView hintText;
    private RelativeLayout shareButton;
    private TextView shareText;
    public PhotoWallpaperHolder(PhotoItem item, Context context) {
        super(item);
        this.context=context;
        this.photoView=(ImageView) item.findViewById(R.id.iv_photo_lpsi);
        this.chosenView =(ImageView)item.findViewById(R.id.photo_background_choosed);
        this.lockCover=item.findViewById(R.id.wallpaper_lock_cover);
        this.lockIcon=(ImageView)item.findViewById(R.id.iv_lock_icon);
        this.hintText=(TextView)item.findViewById(R.id.tv_share_hinttext);
        this.shareButton=(RelativeLayout)item.findViewById(R.id.layout_share_btn);
        this.shareText=(TextView)item.findViewById(R.id.tv_share_text);
        // Only the whole cell gets a listener here; bindState attaches the share button's listener
        // for the two remote types.
        item.setOnClickListener(this);
    }

    public ImageView getChosenView() {
        return chosenView;
    }

    public void setClickListener(PhotoActionListener clickListener) {
        this.clickListener=clickListener;
    }

    public void setPhotoModel(PhotoModel photoModel){
        this.photoModel=photoModel;
    }

    /**
     * Nothing changes for a null model. unlockable is reset first because RecyclerView reuses
     * holders across rows. chosenView is hidden only for locked remote items, and the other
     * branches leave it as it was.
     */
    public void bindState(PhotoModel photoModel, int itemType, int shareCount) {
        if(photoModel!=null) {
            unlockable=false;
            if (itemType==PhotoModel.LOCATION_TYPE_LOCAL) {
//                新壁纸，展示正常图片。
                this.lockCover.setVisibility(View.GONE);
                this.lockIcon.setVisibility(View.GONE);
                this.hintText.setVisibility(View.GONE);
                this.shareButton.setVisibility(View.GONE);
            } else if (itemType==PhotoModel.LOCATION_TYPE_REMOTE_LOCKED) {
//                未解锁
                this.lockCover.setVisibility(View.VISIBLE);
                this.lockIcon.setVisibility(View.VISIBLE);
                this.hintText.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                this.shareButton.setOnClickListener(this);
                this.shareText.setText("去分享");
                // Once the share count reaches the required count, the cell can be unlocked; for
                // example, 3 shares against a need of 3 sets unlockable.
                if(shareCount>=photoModel.getUnlockShareCount()){
                    unlockable=true;
                    this.shareText.setText("点击解锁");
                }
                // A required count of zero or less marks a free wallpaper. For example, with a
                // requirement of 0 and 0 shares, the check above first sets unlockable and the
                // unlock label, and the else branch then replaces that label with the download
                // label. When the lock message is blank, the hint keeps whatever text it already
                // had.
                if (photoModel.getUnlockShareCount() > 0) {
                    if(!AppUtils.isBlank(photoModel.getLockMsg())) {
                        this.hintText.setText(photoModel.getLockMsg());
                    }
                } else {
                    //                        免费壁纸
                    this.hintText.setText("免费体验新壁纸");
                    unlockable=true;
                    this.shareText.setText("下载");
                }
                this.chosenView.setVisibility(View.GONE);
            } else if (itemType==PhotoModel.LOCATION_TYPE_REMOTE_UNLOCKED) {
//                未下载
                this.lockCover.setVisibility(View.VISIBLE);
                this.lockIcon.setVisibility(View.GONE);
                this.hintText.setVisibility(View.VISIBLE);
                this.shareButton.setVisibility(View.VISIBLE);
                this.hintText.setText("下载该壁纸");
                this.shareText.setText("下载");
                this.shareButton.setOnClickListener(this);
            }
        }
    }

    public ImageView getPhotoView(){
        return photoView;
    }

    @Override
    public void onClick(View v) {
        // Branches on the adapter's view type rather than on the itemType passed to bindState, so
        // the two must match. A locked item whose unlockable flag is set goes to onPhotoLongClick,
        // and any other locked item goes to onPhotoAction. Each call passes the layout position
        // and the stored model.
        if(getItemViewType()== PhotoModel.LOCATION_TYPE_REMOTE_LOCKED){
            if(unlockable) {
                if (clickListener != null) {
                    clickListener.onPhotoLongClick(getLayoutPosition(), photoModel);
                }
            }else{
                if (clickListener != null) {
                    clickListener.onPhotoAction(getLayoutPosition(), photoModel);
                }
            }
        }else if (getItemViewType()== PhotoModel.LOCATION_TYPE_REMOTE_UNLOCKED) {

        }else{
            // Any view type other than the two remote ones, which includes local items, is passed
            // to setPhoto along with the stored model.
            if (clickListener != null) {
                clickListener.setPhoto(getLayoutPosition(), photoModel);
            }
            if (AppUtils.isHttpUrl(photoModel.getOriginalPath())) {
            }
        }
    }
}
