/*
 * Backs the wallpaper grid with one list of photo models followed by an extra add tile. The list
 * is built in order from bundled assets under image/, then .jpg and .png files in the external
 * WALLPAPER_DIR, then server wallpapers inserted at their cut-in positions. Selection is tracked
 * both by index and by path; the path comes from the nnj.wallpaper.bgPath preference, and binding
 * turns a path match back into an index. Thumbnails load through Glide for URLs and files, and
 * through FileManager for bundled assets.
 */
package com.zaldenix.nanajiang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.callback.PhotoActionListener;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.g.AddWallpaperHolder;
import com.zaldenix.nanajiang.g.PhotoWallpaperHolder;
import com.zaldenix.nanajiang.model.PhotoItem;
import com.zaldenix.nanajiang.model.PhotoModel;
import com.zaldenix.nanajiang.model.WallpaperImage;
import com.zaldenix.nanajiang.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.cybernoids.utils.android.FileManager;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PhotoModel> photos;
    private Context context;
    /**
     * This default holds only without a context; otherwise it is half the screen width minus 20,
     * so a width of 1080 gives 520.
     */
    private int thumbSize = 300;
    private int shareCount = 0;
    private PhotoActionListener listener;
    private RequestManager glideManager;
    /**
     * -1 means no index is known yet; onBindViewHolder fills it in from selectedPath.
     */
    private int selectedPosition = -1;
    private String selectedPath;

    public WallpaperAdapter(Context context){
        this.context = context;
        selectedPath = AppPreferences.getInstance(context).getString("nnj.wallpaper.bgPath");
        if(selectedPath == null){
            // With no stored path, the bundled image/one.png counts as selected.
            selectedPath = "image/one.png";
        }
        photos = new ArrayList<>();
        if(this.context != null){
            glideManager = Glide.with(this.context);
            thumbSize = AppUtils.getScreenWidth(this.context)/2 - 20;
            //读取本地资源, 初始化系统自带图片:
            try {
                // Each asset name becomes an image/ path, which onBindViewHolder opens as a
                // bundled asset stream.
                String[] localImages = this.context.getAssets().list("image");
                for (String img : localImages) {
                    PhotoModel pm = new PhotoModel();
                    pm.setOriginalPath("image/"+img);
                    photos.add(pm);
                }
            } catch (IOException e) {
                // A listing failure drops all bundled entries, but the SD card scan below still
                // runs.
                photos.clear();
                e.printStackTrace();
            }
            loadLocalPhotos();
        }
    }

    private void loadLocalPhotos(){
        // 扫描SD上图片:
        String path = Environment.getExternalStorageDirectory().getPath();
        path = path + File.separator + Constants.WALLPAPER_DIR;
        File dir = new File(path);
        if(dir.exists() && dir.isDirectory()){
            File[] imgFiles = dir.listFiles();
            // listFiles returns null on an I/O error, which leaves only the bundled images.
            if(imgFiles == null) return;
            for(File img : imgFiles){
                String imgPath = img.getAbsolutePath();
                // The suffix test is case-sensitive, so a.JPG is skipped.
                if(imgPath != null && (imgPath.endsWith(".jpg") || imgPath.endsWith(".png"))){
                    PhotoModel pm = new PhotoModel();
                    pm.setOriginalPath(imgPath);
                    photos.add(pm);
                }
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // An out-of-range index still sets selectedPosition but keeps the old selectedPath.
        if(selectedPosition >= 0 && selectedPosition < photos.size()) selectedPath = photos.get(selectedPosition).getOriginalPath();
    }

    public void setPhoto(int position, PhotoModel model){
        // Out-of-range positions are ignored rather than appended.
        if(position >= 0 && position < photos.size()) photos.set(position, model);
    }

    public void setListener(PhotoActionListener listener){
        this.listener = listener;
    }

    public void addWallpapers(List<WallpaperImage> images){
        if(AppUtils.isEmpty(images)) return;
        if(photos == null) photos = new ArrayList<>();
        for(WallpaperImage image : images){
            PhotoModel pm = new PhotoModel();
            pm.setLocationType(PhotoModel.LOCATION_TYPE_REMOTE_LOCKED);//在线未解锁
            pm.setOriginalPath(image.getImageUrl());
            pm.setUnlockShareCount(image.getThreshold());
            pm.setOnlineWallpaperId(image.getImageId());
            // Only the share unlock action gets a lock message, which names the threshold: 3 gives
            // 分享3次解锁壁纸.
            if("share".equals(image.getUnlockAction()))
                pm.setLockMsg("分享"+image.getThreshold()+"次解锁壁纸");
            int pos = image.getCutInPosition();
            // A cut-in index from 0 to size-1 inserts before the item already there; anything else
            // appends. With 5 items, 2 goes to index 2 and moves the old items 2..4 to 3..5, while
            // 5 or -1 append. An insert resets selectedPosition because indices shift, and binding
            // recovers it by path.
            if(pos >= 0 && pos <= (photos.size()-1)){
                photos.add(pos,pm);
                selectedPosition = -1;
            }
            else
                photos.add(pm);
        }
    }

    public void setShareCount( int c){
        shareCount = c;
    }

    public PhotoModel getPhoto(int pos){
        // Returns null when out of range, including the -1 default of the activity's
        // pendingPosition.
        return ((pos >= 0) && (pos < photos.size()))?photos.get(pos):null;
    }

    @Override
    public int getItemCount() {
        // The extra item is the add tile at index photos.size().
        return photos.size() + 1;//添加位置
    }

    // 104: add button, 101: local, 102: online locked, 103: online unlocked
    @Override
    public int getItemViewType(int position) {
        // The last index is the add tile; every other item is local, remote locked or remote
        // unlocked.
        if(position == photos.size())
            return PhotoModel.LOACTION_TYPE_CUSTOMIZE_WALLPAPER;
        PhotoModel pm = photos.get(position);
        return pm.isLocalImage()?PhotoModel.LOCATION_TYPE_LOCAL:
                ((!pm.isUnlocked()?PhotoModel.LOCATION_TYPE_REMOTE_LOCKED:PhotoModel.LOCATION_TYPE_REMOTE_UNLOCKED));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        if (type == PhotoModel.LOACTION_TYPE_CUSTOMIZE_WALLPAPER){
            AddWallpaperHolder h = (AddWallpaperHolder) holder;
            h.showCover();
        } else
        {
            try{
                PhotoWallpaperHolder h = (PhotoWallpaperHolder) holder;
                PhotoModel p = photos.get(position);
                String imageUrl = p.getOriginalPath();

                // Three sources: http URLs go through Glide, bundled image/ paths are read as
                // asset streams, and anything else is treated as a file path for loadImageFit.
                if (AppUtils.isHttpUrl(imageUrl))
                    AppUtils.loadImage(glideManager, imageUrl,
                            Priority.NORMAL, h.getPhotoView(), Constants.ImageDisplayMode.TINY, thumbSize, thumbSize);
                else if(imageUrl.startsWith("image/")){
                    //系统自带图片
                    InputStream is = FileManager.open(imageUrl);
                    Drawable d = Drawable.createFromStream(is,null);
                    is.close();
                    h.getPhotoView().setImageDrawable(d);
                }
                else
                    AppUtils.loadImageFit(glideManager, imageUrl, Priority.NORMAL, h.getPhotoView(),
                        Constants.ImageDisplayMode.TINY, thumbSize,thumbSize);

                h.setClickListener(listener);
                h.bindState(p, type, shareCount);
                h.setPhotoModel(p);

                // An index match wins; otherwise a path match marks this tile and records its
                // index, which is how the persisted choice is found after a restart or after
                // addWallpapers resets the index.
                if(position == selectedPosition)
                    h.getChosenView().setVisibility(View.VISIBLE);
                else if((selectedPath != null) && (selectedPath.equals(p.getOriginalPath()))) {
                    h.getChosenView().setVisibility(View.VISIBLE);
                    selectedPosition = position;
                }
                else
                    h.getChosenView().setVisibility(View.GONE);
            }catch (IOException e){
                // Only the asset stream throws here; the tile is then left without its image,
                // listener and selection state.
                e.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        // The add tile gets an inflated layout and its own holder; every other type shares a
        // PhotoItem view whose look is set later by bindState.
        if(viewType == PhotoModel.LOACTION_TYPE_CUSTOMIZE_WALLPAPER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_add_wallpaper, parent, false);
            h = new AddWallpaperHolder(v, this.context);
        }
        else{
            PhotoItem v = new PhotoItem(this.context);
            h = new PhotoWallpaperHolder(v, context);
        }

        return h;
    }
}
