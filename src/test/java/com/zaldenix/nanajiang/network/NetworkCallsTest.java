/*
 * Calls each *Network class against a StubServer through the app's HTTP stack and HTTP DNS,
 * collecting results by request code in a concurrent map that the callback fills from whichever
 * thread replies. status() polls until a code's entry exists and returns its HTTP status; reply()
 * also asserts 200 and returns the parsed JsonData. Further tests cover check-in writing the
 * returned user to the database and refusals carried in the JSON body. They also cover a body that
 * is not the expected JSON (409), HTTP errors, 0 when nothing answers, and keeping every
 * Set-Cookie header.
 */
package com.zaldenix.nanajiang.network;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.asyntask.ApiRequester;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.db.DatabaseHelper;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.model.CrashLog;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.model.ListJsonData;
import com.zaldenix.nanajiang.model.ListXingzuoData;
import com.zaldenix.nanajiang.model.Notification;
import com.zaldenix.nanajiang.model.ShareModel;
import com.zaldenix.nanajiang.model.VersionInfo;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 19/20: the *Network calls through Volley, OkHttpStack and DnsResolver against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCallsTest {

    private StubServer server;
    /**
     * Keyed by request code so concurrent replies land in separate entries; each value is {result,
     * status}.
     */
    private final Map<Integer, Object[]> replies = new ConcurrentHashMap<Integer, Object[]>();
    /**
     * The third argument is the request code passed to each *Network constructor and serves as the
     * map key.
     */
    private final HttpResultCallback callback = (result, status, code) -> replies.put(code, new Object[] { result, status });

    @Before
    public void startServer() {
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private int status(int code) {
        Await.until(() -> replies.containsKey(code));
        // Index 1 holds the status the callback stored.
        return (Integer) replies.get(code)[1];
    }

    private JsonData<?> reply(int code) {
        assertEquals(200, status(code));
        return (JsonData<?>) replies.get(code)[0];
    }

    @Test
    public void everyKindOfCallRoundTripsThroughHttpDns() {
        Constants.BASE_URL = server.baseUrl().replace("127.0.0.1", "localhost");
        // With a null callback and code -1 nothing reaches the map, so the test waits on the
        // server's received POST instead.
        new DeviceNetwork(null, -1).sendDeviceInfo("Android 15", "device-7", "1.0", "maker", "phone");
        Await.until(() -> !server.received("POST", "v0.2/device").isEmpty());
        new DeviceNetwork(callback, 1).fetchOnlineUsers();
        assertTrue(((ListJsonData) reply(1).getData()).getUserList().size() >= 1);
        new NotificationNetwork(callback, 2).fetchNotification();
        new ShareNetwork(callback, 3).fetchShare();
        ShareModel share = new ShareModel();
        share.setShareTitle("title");
        new ShareNetwork(callback, 4).sendShare(share, "qq");
        new FeedbackNetwork(callback, 5).sendFeedback("很好用", "nana@example.com");
        new VersionNetwork(callback, 6).fetchVersion(false);
        new BackgroundNetwork(callback, 7).fetchBackgrounds();
        new ConstellationNetwork(callback, 8).fetchConstellation();
        CrashLog log = new CrashLog();
        log.setBacktrace("java.lang.IllegalStateException");
        new CrashLogNetwork(callback, 9).sendCrashLog(log);

        assertTrue(server.received("GET", "d").contains("dn=localhost&ttl=1"));
        assertTrue(server.received("POST", "v0.2/device").get(0).contains("deviceId=device-7"));
        assertTrue(((Notification) reply(2).getData()).getNotificationContent().contains("2 台设备"));
        // The share URL comes back built on the IP address rather than localhost, so the expected
        // prefix swaps the name back.
        assertTrue(((ShareModel) reply(3).getData()).getShareUrl().startsWith(Constants.BASE_URL.replace("localhost", "127.0.0.1")));
        assertEquals(1, ((ShareModel) reply(4).getData()).getUserExp());
        assertTrue(server.received("POST", "v0.2/share").get(0).contains("shareType=qq"));
        assertEquals(200, reply(5).getCode());
        VersionInfo version = (VersionInfo) reply(6).getData();
        // The offered version must be newer than the installed version code and point at an apk.
        assertTrue(version.getVersionCode() > AppUtils.getVersionCode() && version.getUpdateUrl().endsWith(".apk"));
        assertEquals(3, ((ListJsonData) reply(7).getData()).getLockedImageList().size());
        HashSet<String> names = new HashSet<String>();
        for (ListXingzuoData.XingzuoData sign : ((ListXingzuoData) reply(8).getData()).getConstellationList()) {
            // Every sign's getAll must end with "%" and its getQFriend must be set; collecting
            // names into a set then shows 12 distinct signs.
            assertTrue(sign.getAll().endsWith("%") && sign.getQFriend() != null);
            names.add(sign.getName());
        }
        assertEquals(12, names.size());
        // Only waits for the crash log reply; the assertion is about the body the server received.
        status(9);
        assertTrue(server.received("POST", "v0.2/crashlogs").get(0).contains("backtrace=java.lang.IllegalStateException"));
    }

    @Test
    public void checkInSavesTheReturnedUser() throws Exception {
        Field instance = DbManager.class.getDeclaredField("instance");   // else bound to an earlier test's files
        instance.setAccessible(true);
        // With the static instance cleared, the next getInstance binds to this test's application
        // files.
        instance.set(null, null);
        new ApiRequester(null, -1, RuntimeEnvironment.getApplication()).checkIn();
        // A separate DatabaseHelper reads the same file, so the check does not go through
        // DbManager.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Await.until(() -> DatabaseUtils.queryNumEntries(db, "user_me") == 1);
        assertTrue(DatabaseUtils.stringForQuery(db, "SELECT json FROM user_me", null).contains("用户1"));
    }

    @Test
    public void serverRefusalsArriveAsBodyCodeAndMessage() {
        new BackgroundNetwork(callback, 1).unlockBackground(99);
        new BackgroundNetwork(callback, 2).unlockBackground(1);   // the free one: no shares needed
        // Wallpaper id 99 does not exist: HTTP is still 200 (reply asserts it), while the JSON
        // body carries 404 and the message.
        assertEquals(404, reply(1).getCode());
        assertEquals("壁纸不存在", reply(1).getMessage());
        assertTrue(((ListJsonData) reply(2).getData()).getLockedImageList().get(0).getIsUnlocked());
    }

    @Test
    public void reportsParseFailureHttpCodeAndNoAnswer() {
        StubServer stopped = StubServer.start();
        String stoppedUrl = stopped.baseUrl();
        stopped.stop();
        // Aiming BASE_URL at the DNS endpoint puts the notification path into its query, so the
        // reply is not notification JSON and the call reports 409.
        Constants.BASE_URL = server.baseUrl() + "d?dn=localhost&x=";
        new NotificationNetwork(callback, 1).fetchNotification();
        assertEquals(409, status(1));
        // The server has no such path, so the call gets HTTP 404 and a null result.
        Constants.BASE_URL = server.baseUrl() + "none/";
        new NotificationNetwork(callback, 2).fetchNotification();
        assertEquals(404, status(2));
        assertNull(replies.get(2)[0]);
        // Nothing listens at this address, so the status is 0.
        Constants.BASE_URL = stoppedUrl;
        new NotificationNetwork(callback, 3).fetchNotification();
        assertEquals(0, status(3));
    }

    @Test
    public void keepsEverySetCookieHeader() {
        // Starts empty, so both cookies checked below must come from this one reply.
        CookieManager.getInstance().removeAllCookie();
        new NotificationNetwork(callback, 1).fetchNotification();
        status(1);
        String cookie = CookieManager.getInstance().getCookie(server.baseUrl());
        // Two cookies from separate Set-Cookie headers must both be kept; on failure the message
        // shows the stored cookie string.
        assertTrue(cookie, cookie.contains("session=") && cookie.contains("visits="));
    }
}
