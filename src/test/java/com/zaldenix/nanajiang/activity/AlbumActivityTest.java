/*
 * Exercises the album screen from photos on disk to deleted files, using Robolectric. Four PNGs
 * with staggered modification times are written into the app's image folder, then the test drives
 * the activity through a grid tap, a pager swipe, the delete menu item, the back button,
 * long-press selection and the bulk delete button. After each UI step the main looper is idled so
 * that posted work runs before the assertions. Adapter counts and files on disk are checked
 * together, so each deletion has to reach both the views and storage.
 */
package com.zaldenix.nanajiang.activity;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** Four saved photos, photo 0 the newest. */
    private File[] savePhotos() throws Exception {
        File dir = new File(Constants.IMAGE_SAVE_PATH);
        // The return value is ignored, so an existing folder is reused and photos from earlier
        // runs may still be in it.
        dir.mkdirs();
        File[] photos = new File[4];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                // An 8x8 bitmap compressed to PNG gives each file real, decodable image bytes
                // instead of an empty file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos[i].setLastModified(1500000000000L - i * 60000L);
        }
        return photos;
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second, so delayed posts such as pager
        // scroll animations also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drawn from right to left across the view. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float width = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        // Eight moves 20 ms apart step the finger 10% of the width leftwards each time, from 0.8
        // down to 0.1 of the width. The drag covers 80% of the view and ends at the position of
        // the up event.
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, width * (0.9f - i * 0.1f), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
    }

    @Test
    public void gridPagerSelectionAndDelete() throws Exception {
        File[] photos = savePhotos();
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rec_activity_album);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(photos[0].getPath(), activity.getAlbumAdapter().getPhotos().get(0).getPhoto().getImagePath());

        // a tap opens that photo in the pager; paging moves on; the menu's delete acts on the page shown
        grid.getChildAt(1).performClick();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager_album_detail);
        assertEquals(1, pager.getCurrentItem());
        swipeLeft(pager);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // The swipe moved the pager to page 2, so the delete must remove photos[2] and leave
        // photos[1], the page that was opened first.
        shadowOf(activity).clickMenuItem(R.id.action_delete_photo);
        idle();
        assertFalse(photos[2].exists());
        assertTrue(photos[1].exists());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        // back to the grid, long press selects, a tap adds to the selection, delete removes the files
        activity.findViewById(R.id.album_back_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid now holds photos 0, 1 and 3. The long press on cell 0 enters selection mode
        // with photo0, and the tap on cell 2 (photo3) adds it to the selection.
        grid.getChildAt(0).performLongClick();
        assertTrue(activity.isSelectionMode());
        grid.getChildAt(2).performClick();
        activity.findViewById(R.id.album_delete_btn).performClick();
        idle();
        assertFalse(activity.isSelectionMode());
        assertEquals(1, grid.getAdapter().getItemCount());
        // File removal is polled with Await.until instead of being asserted once. photos[1] was
        // never selected, so it must survive.
        Await.until(() -> !photos[0].exists() && !photos[3].exists());
        assertTrue(photos[1].exists());
    }
}
