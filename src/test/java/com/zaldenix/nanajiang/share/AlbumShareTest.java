/*
 * Drives the album screen against the stub server. It saves one PNG in the image save folder,
 * opens the album's first item in the pager, then taps the WeChat, Moments, QQ and Weibo menu
 * items in turn. Each target's answer is fed back with ShareTest's static helpers. assertCounted
 * then checks that the running count and the server's share POSTs grow by one per success,
 * starting from a count stored before the static count is reset.
 */
package com.zaldenix.nanajiang.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.AlbumActivity;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stubserver.StubServer;

import static com.zaldenix.nanajiang.share.ShareTest.assertCounted;
import static com.zaldenix.nanajiang.share.ShareTest.install;
import static com.zaldenix.nanajiang.share.ShareTest.sent;
import static com.zaldenix.nanajiang.share.ShareTest.wechatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album pager's menu shares the photo shown to each target; each confirmed share counts. */
@RunWith(RobolectricTestRunner.class)
public class AlbumShareTest {

    @Test
    public void pagerMenuSharesToEachTarget() throws Exception {
        StubServer server = StubServer.start();
        try {
            // Points the app's base URL and its DNS lookups at the stub server, which records the
            // share POSTs that assertCounted reads.
            Constants.BASE_URL = server.baseUrl();
            HostUtils.dnsServer = server.dnsAddress();
            File dir = new File(Constants.IMAGE_SAVE_PATH);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "ar.png"))) {
                // Any small valid PNG serves here; its pixels are never checked.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each target app must look installed, or the share stops at a not-installed toast, as
            // in ShareTest.missingAppToastsAndSendsNothing.
            install("com.tencent.mm");
            install("com.tencent.mobileqq");
            install("com.sina.weibo");
            // a new run, with 5 shares stored by an earlier one
            AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putInt("user.share.count", 5);
            // The static cache is reset to -1 while 5 is stored, so the first success can only
            // reach 6 if the count is read back from preferences.
            Field count = AppApplication.class.getDeclaredField("shareCount");
            count.setAccessible(true);
            count.set(null, -1);
            AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
            ((RecyclerView) activity.findViewById(R.id.rec_activity_album)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            ShadowActivity album = shadowOf(activity);
            int before = 5;

            album.clickMenuItem(R.id.menu_weixin);
            assertEquals(0, sent().getIntExtra("scene", -1));
            wechatAnswers(0);
            assertCounted(server, "wechat", before, 1);

            album.clickMenuItem(R.id.menu_weixin_quan);
            assertEquals(1, sent().getIntExtra("scene", -1));
            wechatAnswers(0);
            assertCounted(server, "wechat_friends", before, 2);

            album.clickMenuItem(R.id.menu_qq);
            ShadowActivity.IntentForResult toQq = album.getNextStartedActivityForResult();
            assertEquals(10103, toQq.requestCode);
            // A ret of 0 is QQ's success answer, delivered as the activity result for request
            // 10103.
            album.receiveResult(toQq.intent, Activity.RESULT_OK,
                    new Intent().putExtra("qq_response", "{\"ret\":0}"));
            assertCounted(server, "qq", before, 3);

            album.clickMenuItem(R.id.menu_weibo);
            assertTrue(sent().getStringExtra("text").contains("AR相机"));
            // The first Weibo tap only sends. The answer set on the activity's intent is read by
            // the second tap, which counts.
            activity.setIntent(new Intent().putExtra("weibo_resp_errcode", 0));
            album.clickMenuItem(R.id.menu_weibo);
            assertCounted(server, "weibo", before, 4);
            // The stored 5 plus 4 successful shares gives 9, so the count is also written back to
            // preferences.
            assertEquals(9, AppPreferences.getInstance(activity).getInt("user.share.count", 0));
        } finally {
            server.stop();
        }
    }
}
