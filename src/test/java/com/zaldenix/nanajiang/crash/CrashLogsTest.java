/*
 * Checks crash capture and upload. The uncaught-exception handler writes a CrashLog through
 * DbManager, and stored logs are posted to the StubServer either by NnjNetworkService, started
 * from the alarm that app start scheduled, or directly by ApiRequester. store() points the app at
 * the server, empties the crash table and waits until the given traces are saved, because saving
 * is asynchronous. The upload tests then wait for the table to empty or for the service to stop
 * itself, and check the requests the server received.
 */
package com.zaldenix.nanajiang.crash;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.asyntask.ApiRequester;
import com.zaldenix.nanajiang.asyntask.NnjNetworkService;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.model.CrashLog;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.security.Permission;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start installs CrashHandler and schedules NnjNetworkService in 3 s; an uncaught exception is
 * stored; stored logs go to v0.2/crashlogs and are cleared only once every one was accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * DbManager comes from getInstance, so stored crash logs outlive a single test unless store()
     * clears them.
     */
    private final DbManager db = DbManager.getInstance(app);
    private final StubServer server = StubServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    private void store(String... traces) {
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
        db.clearCrashLogs();
        for (String trace : traces) {
            CrashLog log = new CrashLog();
            log.setBacktrace(trace);
            db.saveCrashLog(log);
        }
        // Polls on the row count; an empty call therefore waits until the table is empty.
        Await.until(() -> db.getCrashLogs().size() == traces.length);
    }

    /** Runs the service as the alarm that app start set would start it. */
    private NnjNetworkService startScheduledUpload() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the PendingIntent of the next scheduled alarm and recovers the Intent inside it,
        // so the service starts with exactly what app start scheduled.
        Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        return Robolectric.buildService(NnjNetworkService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * CrashHandler is already the default handler from app start; the test throws on a new thread
     * and waits for the log to be stored.
     */
    @Test
    public void uncaughtExceptionIsStored() throws Exception {
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        store();
        // Kept so the finally block can restore it, and later tests run without the exit check.
        SecurityManager previous = System.getSecurityManager();
        // the handler ends the process with System.exit once the log is stored: keep the test JVM
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // An empty override allows every other permission, so only exiting is blocked.
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("model failed", new IOException("moc missing"));
            });
            worker.start();
            // The handler stores the log before calling exit; the SecurityException thrown by exit
            // then ends the worker, and join caps the wait at ten seconds.
            Await.until(() -> !db.getCrashLogs().isEmpty());
            worker.join(10000);
        } finally {
            System.setSecurityManager(previous);
        }
        CrashLog log = db.getCrashLogs().get(0);
        assertEquals("1.0", log.getVersion());
        // Both the message and the cause's message must appear, so the stored backtrace includes
        // the cause chain.
        assertTrue(log.getBacktrace().contains("model failed") && log.getBacktrace().contains("moc missing"));
    }

    @Test
    public void scheduledUploadSendsAllThenClears() {
        store("trace one", "trace two");
        NnjNetworkService service = startScheduledUpload();
        Await.until(() -> db.getCrashLogs().isEmpty());
        // get(1) is the second POST; form encoding turns the space in "trace two" into "+".
        assertTrue(server.received("POST", "v0.2/crashlogs").get(1).contains("backtrace=trace+two"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void uploadStopsOnFailureAndKeepsLogs() throws Exception {
        store("trace one", "trace two");
        // With nothing listening, the first upload fails.
        server.stop();
        NnjNetworkService service = startScheduledUpload();
        Await.until(() -> shadowOf(service).isStoppedBySelf());
        // Gives any late delete time to run before counting that both logs are still kept.
        Thread.sleep(300);
        assertEquals(2, db.getCrashLogs().size());
    }

    @Test
    public void apiRequesterUploadsPendingLogs() {
        store("trace one", "trace two");
        // The null callback and code 0 mean no result is read; the test watches the table and the
        // server instead.
        new ApiRequester(null, 0, app).uploadPendingCrashLogs();
        Await.until(() -> db.getCrashLogs().isEmpty());
        assertEquals(2, server.received("POST", "v0.2/crashlogs").size());
    }
}
