/*
 * Opens the background chooser from the main screen, waits for the stub server's backgrounds to
 * load, and taps the third, locked one to open the share popup. Each test installs one target app,
 * taps its button, checks the outgoing intent, then replays failed and successful answers from
 * that app. assertCounted requires exactly one share POST and a "+1" dialog, and the title bar
 * must then read a count of 1. The tall-screen qualifier lets the grid lay out at least three
 * items as children.
 */
package com.zaldenix.nanajiang.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.BackgroundSettingActivity;
import com.zaldenix.nanajiang.activity.MainActivityV2;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.util.HostUtils;
import com.zaldenix.nanajiang.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share popup of the background chooser, to each SDK stand-in; only the target app's answer
 * (delivered here as that app would) reports the share, and only a success counts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShareTest {

    private StubServer server;
    private BackgroundSettingActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
        // The count outlives a test; with enough shares the locked background would unlock.
        AppApplication.decrementShareCount(AppApplication.getShareCount());
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        main.findViewById(R.id.main_background).performClick();
        // The chooser is built from the intent the main screen started on the background click, so
        // it gets whatever extras that click supplies.
        activity = Robolectric.buildActivity(BackgroundSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.background_choose_recycle_view);
        // The grid fills only after the backgrounds load, so this polls until a third child exists
        // and shows its share label.
        Await.until(() -> grid.getChildCount() > 2 && grid.getChildAt(2)
                .findViewById(R.id.tv_share_text).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void install(String packageName) {
        // A bare PackageInfo registered with the shadow package manager makes lookups of that
        // package name find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Intent sent() {
        // Pops the next activity intent started anywhere in the app, or gives null when there is
        // none, so each call sees a newer one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void wechatAnswers(int errCode) {
        // Launches WXEntryActivity with the result code, as WeChat would after a share; setup runs
        // it through create, start and resume.
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("wx_resp_errcode", errCode)).setup();
    }

    /** A locked online background (the server's third) opens the popup; a target is tapped. */
    private void tap(int target) {
        grid.getChildAt(2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(target).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The n-th report (of the type) reached the server, the count went up, "+1" shows. */
    static void assertCounted(StubServer server, String type, int before, int n) {
        // The count is polled rather than read once; for example, AlbumShareTest's third share
        // waits for 5 + 3 = 8.
        Await.until(() -> AppApplication.getShareCount() == before + n);
        List<String> posts = server.received("POST", "v0.2/share");
        assertEquals(n, posts.size());
        // Only the n-th POST is checked for the type, since earlier ones belong to earlier shares.
        // Requiring exactly n POSTs also catches a duplicate report.
        assertTrue(posts.get(n - 1), posts.get(n - 1).contains("shareType=" + type));
        // The "+1" text is the first child of the latest dialog's content view.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("分享数 +1", ((TextView) content.getChildAt(0)).getText().toString());
    }

    private void assertShown() {
        assertEquals("分享数：1", ((TextView) activity.findViewById(R.id.navi_right_tv)).getText().toString());
    }

    private void qq(int target, int requestCode, String type) {
        install("com.tencent.mobileqq");
        tap(target);
        ShadowActivity.IntentForResult toQq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, toQq.requestCode);
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        assertEquals(Constants.APP_URL, toQq.intent.getStringExtra("targetUrl"));
        // A canceled result and a ret of -1 come first and neither may count, so n stays 1 after
        // the ret 0 success.
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK,
                new Intent().putExtra("qq_response", "{\"ret\":-1}"));
        shadowOf(activity).receiveResult(toQq.intent, Activity.RESULT_OK,
                new Intent().putExtra("qq_response", "{\"ret\":0}"));
        assertCounted(server, type, 0, 1);
        assertShown();
    }

    @Test
    public void qqCountsOnlyConfirmedShare() {
        qq(R.id.qq, 10103, "qq");
    }

    @Test
    public void qzoneCountsOnlyConfirmedShare() {
        qq(R.id.qq_congjian, 10104, "qzone");
    }

    private void wechat(int target, int scene, String type) {
        install("com.tencent.mm");
        tap(target);
        Intent toWechat = sent();
        assertEquals("com.tencent.mm", toWechat.getPackage());
        assertEquals(scene, toWechat.getIntExtra("scene", -1));
        assertEquals(Constants.PROMPT_TEXT, toWechat.getStringExtra("title"));
        // A -2 answer arrives before the 0 one and must not produce a POST.
        wechatAnswers(-2);
        wechatAnswers(0);
        assertCounted(server, type, 0, 1);
        assertShown();
    }

    @Test
    public void wechatCountsOnlyConfirmedShare() {
        wechat(R.id.weixin, 0, "wechat");
    }

    @Test
    public void momentsCountsOnlyConfirmedShare() {
        wechat(R.id.weixin_quan, 1, "wechat_friends");
    }

    @Test
    public void weiboCountsOnlyConfirmedShare() {
        install("com.sina.weibo");
        tap(R.id.sina);
        Intent toWeibo = sent();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        assertTrue(toWeibo.getStringExtra("text").contains(Constants.PROMPT_TEXT));
        // Weibo comes back to the activity with its answer, which the next share reads.
        activity.setIntent(new Intent().putExtra("weibo_resp_errcode", 1));
        tap(R.id.sina);
        // An errcode of 1 is reported as a canceled share and counts nothing.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        activity.setIntent(new Intent().putExtra("weibo_resp_errcode", 0));
        tap(R.id.sina);
        assertCounted(server, "weibo", 0, 1);
        assertShown();
        // the answer counts once, however often Weibo is tapped afterwards
        tap(R.id.sina);
        tap(R.id.sina);
        // One second of wall-clock waiting plus an idle looper gives any extra report time to
        // reach the server before the POSTs are counted.
        final long end = System.currentTimeMillis() + 1000;
        Await.until(() -> System.currentTimeMillis() > end);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.received("POST", "v0.2/share").size());
        assertShown();
    }

    @Test
    public void missingAppToastsAndSendsNothing() {
        tap(R.id.weixin);
        // Nothing is installed in this test, so WeChat's button only toasts and starts no
        // activity.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
    }
}
