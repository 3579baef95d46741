package com.zaldenix.nanajiang.asyntask;

import android.app.Application;
import android.content.Intent;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.model.CrashLog;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stored crash logs go to v0.2/crashlogs and are cleared only when every one was accepted. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogUploadTest {

    private Application app;
    private DbManager db;
    private StubServer server;

    @Before
    public void storeTwoLogs() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
        db = DbManager.getInstance(app);
        db.clearCrashLogs();
        for (String trace : new String[]{"trace one", "trace two"}) {
            CrashLog log = new CrashLog();
            log.setVersion("1.0");
            log.setOs("Android 15");
            log.setBacktrace(trace);
            db.saveCrashLog(log);
        }
        Await.until(() -> db.getCrashLogs().size() == 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private NnjNetworkService startService() {
        Intent intent = new Intent(app, NnjNetworkService.class).putExtra("action", "uploadCrashLogs");
        return Robolectric.buildService(NnjNetworkService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void serviceUploadsAllThenClears() {
        NnjNetworkService service = startService();
        Await.until(() -> db.getCrashLogs().isEmpty());
        assertEquals(2, server.received("POST", "v0.2/crashlogs").size());
        assertTrue(server.received("POST", "v0.2/crashlogs").get(1).contains("backtrace=trace+two"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void serviceStopsOnFailureAndKeepsLogs() throws Exception {
        server.stop();
        NnjNetworkService service = startService();
        Await.until(() -> shadowOf(service).isStoppedBySelf());
        Thread.sleep(300);
        assertEquals(2, db.getCrashLogs().size());
    }

    @Test
    public void apiRequesterUploadsPendingLogs() {
        new ApiRequester(null, 0, app).uploadPendingCrashLogs();
        Await.until(() -> db.getCrashLogs().isEmpty());
        assertEquals(2, server.received("POST", "v0.2/crashlogs").size());
    }
}
