/*
 * Tests the wallpaper background chooser against a StubServer that answers both the app's HTTP
 * calls and its DNS lookups. Before each test, open() points Constants.BASE_URL and
 * HostUtils.dnsServer at the server and zeroes the static share count. It also mounts external
 * storage holding one local wallpaper file, registers a package for the share popup, and reaches
 * the chooser through the main screen's background button. The tests then follow share counting,
 * the unlock dialog, the PUT requests to v0.2/backgrounds, downloads into the SD wallpaper folder
 * and the selected path stored in AppPreferences.
 */
package com.zaldenix.nanajiang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The background chooser opened from the main screen, against the stand-in server's wallpapers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BackgroundSettingActivityTest {

    private final File sd = Environment.getExternalStorageDirectory();
    private final File folder = new File(sd, Constants.WALLPAPER_DIR);
    /**
     * A new server is started for each test and stopped in close().
     */
    private StubServer server;
    private BackgroundSettingActivity activity;
    private RecyclerView grid;

    @Before
    public void open() throws Exception {
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
        // Subtracting the current count takes the static count to zero, for example 3 minus 3
        // gives 0, so shares from an earlier test do not carry over.
        AppApplication.decrementShareCount(AppApplication.getShareCount());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.mkdirs();
        // An empty mine.jpg gives the grid its one SD image cell, which is position 8.
        new FileOutputStream(new File(folder, "mine.jpg")).close();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The package is registered before any activity is built. shareToQq later expects the
        // popup's qq entry to start an activity for result.
        shadowOf(getApplication().getPackageManager()).installPackage(qq);
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        main.findViewById(R.id.main_background).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Building the chooser from the intent that the main screen started also covers that
        // launch path.
        activity = Robolectric.buildActivity(BackgroundSettingActivity.class, started).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.background_choose_recycle_view);
        // online ones cut in at 0..2 (free, 2 shares, 4 shares), five built-ins, the SD image, the add cell
        Await.until(() -> grid.getAdapter().getItemCount() == 10 && cell(9) != null);
    }

    @After
    public void close() {
        server.stop();
    }

    private View cell(int position) {
        // Only children that are currently attached are searched, so a position scrolled out of
        // view returns null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAdapterPosition(grid.getChildAt(i)) == position) return grid.getChildAt(i);
        }
        return null;
    }

    private String text(int position, int id) {
        View v = cell(position).findViewById(id);
        // A hidden text view reads as an empty string, so tests can assert "" for cells that have
        // no hint.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    private String bgPath() {
        // Reads the key under which the chooser stores the absolute path of the selected
        // background.
        return AppPreferences.getInstance(activity).getString("nnj.wallpaper.bgPath");
    }

    /** The locked cell opens the share popup; only QQ's confirmed answer counts the share. */
    private void shareToQq() {
        // Cell 2 needs four shares and is still locked, so the click opens the share popup instead
        // of the unlock dialog.
        cell(2).performClick();
        shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq).performClick();
        IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        // The count is read before the result is delivered. The awaited +1 shows that only a
        // RESULT_OK answer whose qq_response has ret 0 is counted.
        int before = AppApplication.getShareCount();
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent().putExtra("qq_response", "{\"ret\":0}"));
        Await.until(() -> AppApplication.getShareCount() == before + 1);
    }

    /** Confirms the unlock dialog; the wallpaper lands in the SD folder and the cell turns local. */
    private File unlock(int position, String file, int puts) {
        cell(position).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // The hint disappears once the cell has turned into a local wallpaper.
        Await.until(() -> text(position, R.id.tv_share_hinttext).isEmpty());
        // puts is the running total of backgrounds PUTs, and each unlock adds two: first
        // imageAction=unlock, then isSuccess=true. For example, with puts=4 entries 2 and 3 are
        // checked.
        assertEquals(puts, server.received("PUT", "v0.2/backgrounds").size());
        assertTrue(server.received("PUT", "v0.2/backgrounds").get(puts - 2).contains("imageAction=unlock"));
        assertTrue(server.received("PUT", "v0.2/backgrounds").get(puts - 1).contains("isSuccess=true"));
        File landed = new File(folder, file);
        assertTrue(landed.length() > 0);
        // A second click on the now local cell selects it as the background.
        cell(position).performClick();
        assertEquals(landed.getAbsolutePath(), bgPath());
        return landed;
    }

    @Test
    public void choosesPicksSharesUnlocksAndDownloads() throws Exception {
        // Positions 0 to 2 are online wallpapers with hints. Position 3 is the first built-in one,
        // which has no hint.
        assertEquals("免费体验新壁纸", text(0, R.id.tv_share_hinttext));
        assertEquals("分享2次解锁壁纸", text(1, R.id.tv_share_hinttext));
        assertEquals("分享4次解锁壁纸", text(2, R.id.tv_share_hinttext));
        assertEquals("", text(3, R.id.tv_share_hinttext));

        // Cell 8 is mine.jpg. Choosing it stores its path and sends the first broadcast, which
        // carries that path.
        cell(8).performClick();
        String mine = new File(folder, "mine.jpg").getAbsolutePath();
        assertEquals(mine, bgPath());
        Intent changed = shadowOf(getApplication()).getBroadcastIntents().get(0);
        assertEquals("nanajiang.receiver.wallpaper.changed", changed.getAction());
        assertEquals(mine, changed.getStringExtra("wallpaper"));

        File photo = new File(sd, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cell(9).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Once the pick result arrives, the chooser starts a crop request with request code 4.
        assertEquals(4, crop.requestCode);
        // the crop app writes where it is told, which must not be the photo picked
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(Uri.fromFile(photo), cropped);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            // A 4x4 JPEG differs from the 8x8 picked photo. The width of 4 checked below therefore
            // proves that the stored background is the cropped output.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(4, BitmapFactory.decodeFile(bgPath()).getWidth());
        // The broadcast carrying the cropped path is read at index 2 of all broadcasts sent so
        // far.
        assertEquals(bgPath(), shadowOf(getApplication()).getBroadcastIntents().get(2).getStringExtra("wallpaper"));

        shareToQq();
        assertEquals("去分享", text(1, R.id.tv_share_text));
        shareToQq();
        // After two shares, cell 1 (two shares) can be unlocked, while cell 2 (four shares) still
        // asks for shares.
        assertEquals("点击解锁", text(1, R.id.tv_share_text));
        assertEquals("去分享", text(2, R.id.tv_share_text));
        // Unlocking cell 1 downloads 2.png and spends both shares, so the count and the navigation
        // text both drop to zero.
        unlock(1, "2.png", 2);
        assertEquals(0, AppApplication.getShareCount());
        assertEquals("分享数：0", ((TextView) activity.findViewById(R.id.navi_right_tv)).getText().toString());

        // opened again, the downloaded wallpaper is a local one and not offered for shares again
        activity = Robolectric.buildActivity(BackgroundSettingActivity.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.background_choose_recycle_view);
        Await.until(() -> hints().contains("分享4次解锁壁纸"));
        assertFalse(hints().contains("分享2次解锁壁纸"));
    }

    private List<String> hints() {
        List<String> hints = new ArrayList<String>();
        // The last position, the add cell, is skipped, as are cells that are not attached.
        for (int position = 0; position < grid.getAdapter().getItemCount() - 1; position++) {
            if (cell(position) != null) hints.add(text(position, R.id.tv_share_hinttext));
        }
        return hints;
    }

    @Test
    public void unlockTheDeviceSharesDoNotCoverIsRefused() throws Exception {
        // 4 shares stored by an earlier run, none of them confirmed to this server
        AppPreferences.getInstance(getApplication()).putInt("user.share.count", 4);
        Field count = AppApplication.class.getDeclaredField("shareCount");
        count.setAccessible(true);
        count.set(null, -1);
        activity = Robolectric.buildActivity(BackgroundSettingActivity.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.background_choose_recycle_view);
        Await.until(() -> grid.getAdapter().getItemCount() == 10 && cell(1) != null);
        assertEquals("点击解锁", text(1, R.id.tv_share_text));
        cell(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Await.until(() -> "分享次数不够，还不能解锁这张壁纸".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享2次解锁壁纸", text(1, R.id.tv_share_hinttext));
        assertEquals(4, AppApplication.getShareCount());
        // The server refused the unlock, so there is only the unlock PUT and no success report.
        // The shares are not spent, and the hint returns to the two-share text.
        assertEquals(1, server.received("PUT", "v0.2/backgrounds").size());
    }

    @Test
    public void freeOneCostsNothingAndSpendingRelocksTheDearerOne() {
        // Four confirmed shares are enough for every online cell, including cell 2.
        for (int i = 0; i < 4; i++) shareToQq();
        assertEquals("点击解锁", text(2, R.id.tv_share_text));
        // The free cell 0 still makes two PUTs, but the share count stays at 4.
        unlock(0, "1.png", 2);
        assertEquals(4, AppApplication.getShareCount());
        // Cell 1 costs two shares, leaving 2, which is below cell 2's price of four. Cell 2
        // therefore locks again, and clicking it shows the share popup and no dialog.
        unlock(1, "2.png", 4);
        assertEquals(2, AppApplication.getShareCount());
        assertEquals("去分享", text(2, R.id.tv_share_text));
        cell(2).performClick();
        assertTrue(shadowOf(getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
