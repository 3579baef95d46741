/*
 * Shows a swipeable pager over a list of photos, starting at a chosen position, with a menu that
 * deletes the shown photo or shares it to Weibo, WeChat, WeChat Moments or QQ. The list and start
 * position arrive in the arguments bundle. onCreate builds the pager adapter over that list, and
 * onViewCreated binds the pager, jumps to the start page and listens for page changes.
 * currentPosition is shared state: onPageSelected writes it, and deletePhoto and buildShareModel
 * read it. Deleting also changes the host AlbumActivity's grid adapter, and QQ share results come
 * back through onActivityResult.
 */
package com.zaldenix.nanajiang.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.AlbumActivity;
import com.zaldenix.nanajiang.album.adapter.AlbumAdapter;
import com.zaldenix.nanajiang.album.adapter.PhotoPagerAdapter;
import com.zaldenix.nanajiang.album.model.PhotoItem;
import com.zaldenix.nanajiang.album.transformer.AlbumPageTransformer;
import com.zaldenix.nanajiang.asyntask.ApiRequester;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ShareModel;
import com.zaldenix.nanajiang.share.ShareCompleteListener;
import com.zaldenix.nanajiang.share.ShareHelper;
import com.zaldenix.nanajiang.util.FileNameUtils;
import com.zaldenix.nanajiang.util.LogUtil;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AlbumPageFragment extends Fragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = AlbumPageFragment.class.getSimpleName();
    @Bind(R.id.viewPager_album_detail)
    ViewPager pager;
    private LinkedList<PhotoItem> photoList;
    private PhotoPagerAdapter pagerAdapter;
    private int currentPosition;
    private ShareHelper shareHelper;

    /**
     * The list is cast to LinkedList before it is stored as a Serializable, so passing any other
     * List type throws ClassCastException here. onCreate reads both values back under the keys
     * position and list.
     */
    public static AlbumPageFragment newInstance(int position,List<PhotoItem> list){
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putSerializable("list",(LinkedList)list);
        AlbumPageFragment pagerFragment = new AlbumPageFragment();
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Fails with a NullPointerException if the fragment was created without the bundle that
        // newInstance sets. The pager adapter is handed the photoList field, which deletePhoto
        // later shrinks.
        photoList = (LinkedList<PhotoItem>)getArguments().getSerializable("list");
        currentPosition = getArguments().getInt("position");
        pagerAdapter = new PhotoPagerAdapter(photoList,getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // With no photos left, every menu item is disabled, because each action works on the photo
        // at currentPosition.
        if (photoList == null||photoList.size()==0){
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setEnabled(false);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_album_list, menu);//这种方法是自己inflate一个menu布局出来
        LogUtil.debug("");
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_album_detail,container,false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView, so pager is usable only from this
        // point. The adapter is set before setCurrentItem because the pager can only jump to a
        // page that its adapter reports.
        ButterKnife.bind(this,view);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
        pager.setPageTransformer(true,new AlbumPageTransformer());
        // The listener is registered after setCurrentItem, so the start page comes from the
        // arguments rather than from onPageSelected. From here on, swipes keep currentPosition in
        // step.
        pager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.debug("listSize "+photoList.size());
        switch (item.getItemId()){
            case  R.id.menu_weibo:
                shareToWeibo();
                break;
            case R.id.menu_weixin_quan:
                shareToWeixinQuan();
                break;
            case  R.id.menu_qq:
                shareToQq();
                break;
            case R.id.menu_weixin:
                shareToWeixin();
                break;
            case R.id.action_delete_photo:
                deletePhoto();
                break;
            default:
                break;
        }

        // Every branch falls through to the superclass, so the caller gets the superclass's return
        // value whether or not an item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void deletePhoto(){
        // Does nothing when currentPosition is past the end, for example when the list is empty
        // and the position is 0.
        if(currentPosition>=photoList.size()){
            return;
        }
        // The boxed copy must be unboxed with intValue for List.remove. Otherwise the Object
        // overload would run and search for an equal element instead of removing by index.
        Integer currentPositionTemp=currentPosition;
        AlbumActivity albumActivity = (AlbumActivity)getActivity();
        AlbumAdapter adapter = albumActivity.getAlbumAdapter();
        //两个参数是一样的
        LogUtil.debug("删除文件前listSize is "+photoList.size() + " currentPosition is "+currentPosition);
        photoList.remove(currentPositionTemp.intValue());
        LogUtil.debug("pager里删除的文件位置是"+ currentPosition + " 备份数字为"+ currentPositionTemp);
        pagerAdapter.notifyDataSetChanged();
        //如果adapter不等于null并且list集合中存在所要删除的文件的话：
        if(adapter!=null&& FileNameUtils.isFileExists(adapter.getPhotos().get(currentPositionTemp).getPhoto().getImagePath())){
            new File(adapter.getPhotos().get(currentPositionTemp).getPhoto().getImagePath()).delete();
            adapter.getPhotos().remove(currentPositionTemp.intValue());
            LogUtil.debug("list里面删除的位置是"+ currentPosition + " 备份数字为"+ currentPositionTemp);
            adapter.notifyItemRemoved(currentPositionTemp);
        }
    }

    private ShareModel buildShareModel() {
        // The share helper is created once and then reused, with the host activity as its
        // completion listener, so the host must implement ShareCompleteListener or this cast
        // throws.
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
            shareHelper.setShareCompleteListener((ShareCompleteListener) getActivity());
        }
        Bitmap bitmap = null;
        try {
            // If the file cannot be opened, the bitmap stays null and the share model is built
            // without an image.
            FileInputStream in = new FileInputStream(new File(photoList.get(currentPosition).getImagePath()));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Title, content, image URL and link are fixed. Only the bitmap depends on the photo at
        // currentPosition.
        ShareModel shareModel = new ShareModel(bitmap);
        shareModel.setShareTitle("和虚拟偶像一起生活成长是怎样一种体验!? ");
        shareModel.setShareContent("新功能AR相机上线，快来和娜娜酱一起合影吧!!");

        shareModel.setShareImageUrl("http://image.example/nana.jpg");
        shareModel.setShareUrl(Constants.APP_URL);
        return shareModel;
    }

    /**
     * buildShareModel must run first because it creates shareHelper, which stays null until the
     * first share. The four share methods differ only in which ApiRequester call they make.
     */
    private void shareToWeibo() {
        ShareModel shareModel = buildShareModel();
        ApiRequester apiRequester = new ApiRequester(null,-1,getActivity());
        apiRequester.shareToWeibo(shareHelper,shareModel);
    }

    private void shareToWeixinQuan() {
        ShareModel shareModel = buildShareModel();
        ApiRequester apiRequester = new ApiRequester(null,-1,getActivity());
        apiRequester.shareToWeChatMoments(shareHelper, shareModel);
    }
    private void shareToWeixin() {
        ShareModel shareModel = buildShareModel();
        ApiRequester apiRequester = new ApiRequester(null,-1,getActivity());
        apiRequester.shareToWeChat(shareHelper, shareModel);
    }

    private void shareToQq() {
        ShareModel shareModel=buildShareModel();
        ApiRequester apiRequester=new ApiRequester(null,-1,getActivity());
        apiRequester.shareToQQ(shareHelper,shareModel);
    }

    /**
     * AlbumActivity passes on QQ's answer to a share started from this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareHelper exists only after a share has been started from this page, so results that
        // arrive earlier are ignored. Otherwise the Tencent SDK hands the result to the helper's
        // uiListener.
        if (shareHelper != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.uiListener);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * deletePhoto and buildShareModel act on whichever page was last selected through this
     * callback.
     */
    @Override
    public void onPageSelected(int position) {
        //当前pager选中的position
        currentPosition = position;
    }

    /**
     * Only page selection matters to this fragment; scroll progress and scroll state changes are
     * ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
