/*
 * Shows a two-column grid of wallpapers and lets the user set one as the live-wallpaper
 * background, unlock and download server wallpapers, or pick and crop a gallery image. A chosen
 * path is stored under the preference key nnj.wallpaper.bgPath and broadcast as
 * nanajiang.receiver.wallpaper.changed. Server calls come back through onHttpResult, keyed by
 * request code: 101 fills the list, 102 confirms an unlock and starts a download, and 103 reports
 * the finished download. Unlocking runs in a fixed order: a long click stores pendingPosition and
 * pendingWallpaperId, the dialog sends 102, its result starts the download, and onComplete turns
 * the pending item into a local photo.
 */
package com.zaldenix.nanajiang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvifen.wallpaper.shizuku.LAppDefine;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.adapter.WallpaperAdapter;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.callback.PhotoActionListener;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.decoration.PhotoListDecoration;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.model.ListJsonData;
import com.zaldenix.nanajiang.model.PhotoModel;
import com.zaldenix.nanajiang.model.WallpaperImage;
import com.zaldenix.nanajiang.network.BackgroundNetwork;
import com.zaldenix.nanajiang.share.ShareCompleteListener;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.util.DownloadInfo;
import com.zaldenix.nanajiang.util.DownloadListener;
import com.zaldenix.nanajiang.util.DownloadManager;
import com.zaldenix.nanajiang.util.FileNameUtils;
import com.zaldenix.nanajiang.widget.CommonDialog;
import com.zaldenix.nanajiang.widget.SharePopupWindow;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as the listener for grid taps, server responses, share completion and download progress, so
 * all four flows share the pending fields below.
 */
public class BackgroundSettingActivity extends BaseActivity implements PhotoActionListener, HttpResultCallback, ShareCompleteListener, DownloadListener {
    private static final String TAG = BackgroundSettingActivity.class.getSimpleName();

    private ImageView backButton;
    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private TextView shareCountText;
    /**
     * Set when an unlock result arrives and cleared by onFail or onComplete; while it is true,
     * long clicks are refused, so pendingPosition cannot move during a running download.
     */
    private boolean downloading = false;
    /**
     * Adapter index of the wallpaper being unlocked; the -1 default makes adapter.getPhoto return
     * null.
     */
    private int pendingPosition = -1;
    /**
     * Server id sent with the download report in onComplete.
     */
    private long pendingWallpaperId = -1;

    private String defaultUriString = "file:///sdcard/Nanaj/wallpaper/1.jpg";
    /**
     * Crop output target; it is replaced with a cache-dir file before each crop, so this default
     * only holds until the first gallery pick.
     */
    Uri pendingUri =  Uri.parse(defaultUriString);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews builds the adapter, so it must run before the list request, whose result calls
        // adapter.addWallpapers.
        initViews();

        shareHelper = new SharePopupWindow(this);
        shareHelper.setShareCallback(this);


        //load data from server:
        new BackgroundNetwork(this, 101).fetchBackgrounds();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // 过滤异常码
        if (resultCode == RESULT_OK) {
            // Request 2 is the gallery pick from loadLocalPhotos and 4 is the crop started below;
            // other codes fall through to the share check.
            switch (requestCode) {
                case 2:
                    // The crop activity writes into pendingUri, so it is pointed at crop.jpg in
                    // the cache dir before startCrop; returning here skips the share check, which
                    // needs other request codes anyway.
                    pendingUri = Uri.fromFile(new File(getExternalCacheDir(), "crop.jpg"));
                    startCrop(imageReturnedIntent.getData(), 1024, 1024, 4);
                    return;
                case 4:
                    // The cropped image is read from pendingUri rather than from the returned
                    // intent, which is only null-checked.
                    if( (imageReturnedIntent == null) || (pendingUri == null))  return;
                    Bitmap image = decodeUri(pendingUri);
                    // The name is the current millisecond count plus .jpg, so each crop gets its
                    // own file.
                    String fn = System.currentTimeMillis() + ".jpg";
                    // A missing storage mount or a failed save abandons the crop without changing
                    // the wallpaper.
                    if(!AppUtils.isExternalStorageMounted())
                        return;
                    if(!AppUtils.saveBitmap(image, fn, Constants.EXTERNAL_IMAGE_DIR))
                        return;
                    // Turns the bare name into the full path that is persisted and broadcast.
                    fn = Constants.EXTERNAL_IMAGE_DIR + File.separator + fn;
                    //通知系统刷新
                    Intent updateDir = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fn)));
                    BackgroundSettingActivity.this.sendBroadcast(updateDir);

                    // Same steps as setPhoto: persist the path, set LAppDefine.BACK_IMAGE_NAME,
                    // and broadcast the change action that LiveWallpaperV2 registers for.
                    AppPreferences.getInstance(this).putString("nnj.wallpaper.bgPath", fn);
                    Constants.DEBUG_ENABLED = true;
                    LAppDefine.BACK_IMAGE_NAME = fn;
                    Intent i = new Intent("nanajiang.receiver.wallpaper.changed");
                    i.putExtra("wallpaper", fn);
                    BackgroundSettingActivity.this.sendBroadcast(i);
                    break;
            }

        }

        // QQ / QZone share results
        if ((imageReturnedIntent != null) && (shareHelper != null) && (shareHelper.shareHelper != null)
                && (shareHelper.shareHelper.tencent != null) && ( (requestCode == 10103) || (requestCode == 10104) )
                && (resultCode == Activity.RESULT_OK)){
            // Only the QQ share request codes 10103 and 10104 with RESULT_OK reach the SDK, and
            // only once the whole share helper chain exists.
            Tencent.onActivityResultData(requestCode, resultCode, imageReturnedIntent, shareHelper.shareHelper.uiListener);
        }
    }


    /**
     * Returns null when the stream cannot be opened, after printing the stack trace.
     */
    private Bitmap decodeUri(Uri selectedImage) {
        Bitmap b = null;
        try {
            InputStream in = getContentResolver().openInputStream(selectedImage);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The title is the same in both cases; a positive shareCount warns that unlocking downloads
     * the image, otherwise the data-usage warning is shown. Only the confirm button sends request
     * 102, and cancel just closes the dialog.
     */
    private void showUnlockDialog(final long wallpaperId, int shareCount){
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog.show();
        if(shareCount > 0) {
            dialog.setTitleText("解锁提示");
            dialog.showMessage("解锁时将自动下载该壁纸，是否继续？");
        }
        else {
            dialog.setTitleText("解锁提示");
            dialog.showMessage("下载壁纸将消耗一定流量，是否继续？");
        }
        dialog.setConfirmButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //向服务器请求解锁该图
                new BackgroundNetwork(BackgroundSettingActivity.this, 102)
                        .unlockBackground(wallpaperId);
            }
        }).setCancelButton("我手滑了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks an external crop activity for a square 1:1 JPEG of outputX by outputY, written to
     * pendingUri instead of being returned inline; the result comes back under requestCode, here 4
     * at 1024 by 1024.
     */
    private void startCrop(final Uri uri, final int outputX, final int outputY, final int requestCode) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    private void initViews(){
        setContentView(R.layout.activity_choose_background);
        backButton = (ImageView) findViewById(R.id.back_bar_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundSettingActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.background_choose_recycle_view);
        shareCountText = (TextView) findViewById(R.id.navi_right_tv);
        recyclerView.addItemDecoration(new PhotoListDecoration(this));
        recyclerView.setHasFixedSize(true);
        // Two columns match the adapter's thumbnail size of half the screen width minus 20.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new WallpaperAdapter(this);
        // Header text and adapter both start from the application-wide share count and are
        // refreshed together after shares and unlocks.
        adapter.setShareCount(AppApplication.getShareCount());
        adapter.setListener(this);
        shareCountText.setText("分享数：" + AppApplication.getShareCount());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the system image picker; its result arrives as request 2 in onActivityResult, which
     * then starts the crop.
     */
    public void loadLocalPhotos(){
        //系统图片选择器
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 2);

    }

    // PhotoActionListener callbacks, for background setting
    @Override
    public void setPhoto(int position, PhotoModel photo) {
        // Negative positions are ignored. Marking the index and persisting the path lets the
        // adapter highlight the tile now and find it again by path after a restart.
        if(position >= 0) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            AppPreferences.getInstance(this).putString("nnj.wallpaper.bgPath", photo.getOriginalPath());
            Constants.DEBUG_ENABLED = true;
            LAppDefine.BACK_IMAGE_NAME = photo.getOriginalPath();
            Intent i = new Intent("nanajiang.receiver.wallpaper.changed");
            i.putExtra("wallpaper", photo.getOriginalPath());
            sendBroadcast(i);
        }
    }

    @Override
    public void onPhotoAction(int position, PhotoModel photo) {
        // Any valid tap opens the share window at the bottom; the photo argument is not used.
        if(position >= 0) shareHelper.showAtBottom(this);
    }

    @Override
    public void onHttpResult(Object responseObj, int code, int requestCode) {
        // The cast comes before the status check, but data is only read when the HTTP code is 200.
        JsonData data = (JsonData) responseObj;
        // Non-200 HTTP codes are only logged; a 500 also logs the localized retry message.
        if (code != 200) {
            Log.e("Volley", "HTTP Code " + code + " catched in callback!!");
            if (code == 500) {
                String err500 = AppApplication.getAppContext().getString(R.string.error_occur_retry_later);
                Log.e(TAG, "Server 500: " + err500);
            }
        } else if(data.getCode() != 200){
            String msg = data.getMessage();
            if(!AppUtils.isBlank(msg))
                ToastUtil.showLong(this, msg);
        }
        else if(requestCode == 101) { //获取壁纸列表
            ListJsonData listData = (ListJsonData) data.getData();
            List<WallpaperImage> images = listData.getLockedImageList();
            if (!AppUtils.isEmpty(images)) {
                adapter.addWallpapers(images);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }else if((requestCode == 102)) { //开始下载
            // Blocks further long clicks until onFail or onComplete clears the flag.
            downloading = true;
            PhotoModel pm = adapter.getPhoto(pendingPosition);
            if ((pm != null) && (!pm.isLocalImage())) {
                ToastUtil.showLong(this, "解锁成功，正在开始下载...");
                //更新分享数
                int dec = pm.getUnlockShareCount();
                // A negative threshold is clamped so the share count never grows: -1 becomes 0,
                // while 3 stays 3 and is subtracted.
                dec = dec<0?0:dec;
                AppApplication.decrementShareCount(dec);
                int shareCount = AppApplication.getShareCount();
                shareCountText.setText("分享数：" + shareCount);
                adapter.setShareCount(shareCount);
                adapter.notifyDataSetChanged();
                //启动下载任务
                DownloadManager dm = DownloadManager.getInstance(this);
                DownloadInfo info = new DownloadInfo();
                info.setTitle(getString(R.string.app_name));
                info.setDescription("正在下载");
                info.setUrl(pm.getOriginalPath());
                info.setIconPath(null);
                info.setPackageName(this.getPackageName());
                info.setSavePath(Constants.WALLPAPER_DIR);
                dm.startDownload(info, this);
            }
        }
    }

    @Override
    public void onPhotoLongClick(int position, PhotoModel photo) {
        // Only a remote item with a positive server id opens the unlock dialog; local images, and
        // any long click during a download, go no further.
        if((position >= 0) && (photo != null))
        {
            if(downloading){
                ToastUtil.showLong(this,"正在下载壁纸，请稍后再试");
                return;
            }
            // Stored before the checks; the unlock result and onComplete later read the item at
            // this index.
            pendingPosition = position;
            PhotoModel p = adapter.getPhoto(pendingPosition);
            if((p != null) && (!p.isLocalImage())){
                long wallpaperId = photo.getOnlineWallpaperId();
                if(wallpaperId > 0) {
                    showUnlockDialog(wallpaperId, photo.getUnlockShareCount());//解锁收费提示
                    pendingWallpaperId = wallpaperId;
                    pendingPosition = position;
                }
            }
        }
    }

    @Override
    public void onShareComplete() {
        // Re-reads the count after a share so the header and the lock overlays drawn by the
        // adapter reflect it.
        int cnt = AppApplication.getShareCount();
        if(shareCountText != null) shareCountText.setText("分享数：" + cnt);
        if(adapter != null) {
            adapter.setShareCount(cnt);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only failure and completion change state; start, resume, progress, pause and cancel are
     * ignored.
     */
    @Override
    public void onStart(DownloadInfo info) {

    }

    @Override
    public void onResume(DownloadInfo info) {

    }

    @Override
    public void onProgress(DownloadInfo info, long progress, long max) {

    }

    @Override
    public void onPause(DownloadInfo info) {

    }

    @Override
    public void onCancel(DownloadInfo info) {

    }

    @Override
    public void onFail(DownloadInfo info) {
        // Clears the flag so another unlock can be tried.
        downloading = false;
        ToastUtil.showLong(this, "下载失败");
    }

    @Override
    public void onComplete(DownloadInfo info) {
        downloading = false;
        // Reports the pending wallpaper id as downloaded under request 103; onHttpResult has no
        // branch for 103.
        new BackgroundNetwork(this, 103).
                reportDownload(pendingWallpaperId, true);
        if((info != null) && (adapter != null)){
            String filename = FileNameUtils.getFileName(info.getUrl());
            // Built from external storage, WALLPAPER_DIR and the file name from the URL, matching
            // the paths WallpaperAdapter.loadLocalPhotos builds when it scans that folder.
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + Constants.WALLPAPER_DIR + File.separator + filename;

            PhotoModel pm = adapter.getPhoto(pendingPosition);

            // With the id set to -1 and the location set to local, a later long click on this tile
            // cannot open the unlock dialog.
            pm.setOnlineWallpaperId(-1);
            pm.setUnlockShareCount(0);
            pm.setLocationType(PhotoModel.LOCATION_TYPE_LOCAL);//本地图片
            pm.setOriginalPath(path);
            adapter.setPhoto(pendingPosition, pm);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created in onCreate; its inner helper holds the Tencent instance and listener used for QQ
     * share results.
     */
    SharePopupWindow shareHelper;
}
