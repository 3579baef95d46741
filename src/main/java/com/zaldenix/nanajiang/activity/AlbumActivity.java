package com.zaldenix.nanajiang.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.album.adapter.AlbumAdapter;
import com.zaldenix.nanajiang.album.listener.ItemCheckListener;
import com.zaldenix.nanajiang.album.model.PhotoItem;
import com.zaldenix.nanajiang.album.model.SelectablePhoto;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.fragment.AlbumListFragment;
import com.zaldenix.nanajiang.fragment.AlbumPageFragment;
import com.zaldenix.nanajiang.share.ShareCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Album of the AR photos saved under Constants.IMAGE_SAVE_PATH: a grid of them, a pager opened on
 * the tapped one, and a selection mode entered by a long press whose photos can be deleted.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, ItemCheckListener,
        ShareCompleteListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Tag by which the grid fragment is found again after the activity is recreated.
     */
    private static final String TAG_LIST = AlbumListFragment.class.getSimpleName();

    private AlbumListFragment listFragment;

    private TextView backButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private TextView menuButton;

    private boolean selectionMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        backButton = (TextView) findViewById(R.id.album_back_btn);
        deleteButton = (TextView) findViewById(R.id.album_delete_btn);
        cancelButton = (TextView) findViewById(R.id.album_cancel_btn);
        menuButton = (TextView) findViewById(R.id.album_menu_btn);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        // After recreation the manager has already restored the grid; adding another would stack
        // two in the container.
        listFragment = (AlbumListFragment) fragmentManager.findFragmentByTag(TAG_LIST);
        if (listFragment == null) {
            listFragment = AlbumListFragment.newInstance(this);
            fragmentManager.beginTransaction().add(R.id.album_container, listFragment, TAG_LIST).commit();
        }
        // Sets the menu button for the current back stack, which may still hold the pager after
        // recreation.
        onBackStackChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The grid's adapter is made with the fragment's view, which exists only once onCreate
        // has returned.
        listFragment.updatePhotos(loadPhotos());
    }

    /**
     * The photos in the save folder, newest first.
     */
    private List<PhotoItem> loadPhotos() {
        List<PhotoItem> photos = new ArrayList<>();
        File[] files = new File(Constants.IMAGE_SAVE_PATH).listFiles();
        // listFiles gives null when the folder is missing or can't be read; the album is then
        // empty.
        if (files == null) {
            return photos;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Long compareTo avoids an overflowing subtraction cast to int; b before a puts
                // the newest first.
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        for (File file : files) {
            // Folders are dropped after sorting, so their dates don't affect the order.
            if (file.isFile()) {
                photos.add(new PhotoItem(file.getPath()));
            }
        }
        return photos;
    }

    public AlbumAdapter getAlbumAdapter() {
        return listFragment.getAdapter();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void enterSelectionMode() {
        selectionMode = true;
        deleteButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void leaveSelectionMode() {
        selectionMode = false;
        deleteButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        // Clearing the marks keeps old selections from showing in the next selection mode.
        getAlbumAdapter().clearSelection();
    }

    public void checkItem(int position) {
        getAlbumAdapter().setItemChecked(position, true);
    }

    public boolean isItemChecked(int position) {
        // position must lie within the adapter's photo list.
        return getAlbumAdapter().getPhotos().get(position).isSelected();
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        getAlbumAdapter().setItemChecked(position, isChecked);
    }

    /**
     * Opens the pager on the photo at position. The grid is hidden, not removed, so it keeps its
     * adapter for when the user comes back.
     */
    public void showPhoto(int position) {
        // The pager gets the photos in grid order, so position names the same photo there.
        LinkedList<PhotoItem> photos = new LinkedList<>();
        for (SelectablePhoto photo : getAlbumAdapter().getPhotos()) {
            photos.add(photo.getPhoto());
        }
        // On the back stack, so Back pops the pager and shows the grid again.
        getFragmentManager().beginTransaction().hide(listFragment)
                .add(R.id.album_container, AlbumPageFragment.newInstance(position, photos), AlbumPageFragment.TAG)
                .addToBackStack(null).commit();
    }

    /**
     * The selected rows have left the grid; their files are being deleted.
     */
    public void onPhotosRemoved() {
        leaveSelectionMode();
    }

    /**
     * Called from the thread that deleted the files.
     */
    public void onPhotosDeleted(final List<SelectablePhoto> photos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is the number of photos handed over, e.g. three deleted files show 3.
                ToastUtil.showShort(AlbumActivity.this, "已删除" + photos.size() + "张照片");
            }
        });
    }

    @Override
    public void onShareComplete() {
        // ShareHelper has already shown the "+1"; the album shows no share count to update.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A QQ share is started from this activity, so its answer arrives here for the pager.
        Fragment page = getFragmentManager().findFragmentByTag(AlbumPageFragment.TAG);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackStackChanged() {
        // The pager's menu is only there while the pager is.
        menuButton.setVisibility(getFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first ends selection mode, then closes the pager, and only then leaves the album.
        if (selectionMode) {
            leaveSelectionMode();
        } else if (!getFragmentManager().popBackStackImmediate()) {
            // From the pager back to the grid; from the grid out of the album.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_back_btn:
                onBackPressed();
                break;
            case R.id.album_delete_btn:
                getAlbumAdapter().deleteSelected();
                break;
            case R.id.album_cancel_btn:
                leaveSelectionMode();
                break;
            case R.id.album_menu_btn:
                openOptionsMenu();
                break;
            default:
                break;
        }
    }
}
