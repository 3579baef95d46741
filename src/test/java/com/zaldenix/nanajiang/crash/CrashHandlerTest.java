package com.zaldenix.nanajiang.crash;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.asyntask.NnjNetworkService;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.model.CrashLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start installs CrashHandler and schedules the upload; an uncaught exception becomes a stored crash log. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void appStartThenUncaughtExceptionIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 3000);
        assertEquals(NnjNetworkService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        DbManager db = DbManager.getInstance(app);
        db.clearCrashLogs();
        Await.until(() -> db.getCrashLogs().isEmpty());

        SecurityManager previous = System.getSecurityManager();
        // the handler ends the process with System.exit after storing the log: keep the test JVM
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("model failed", new IOException("moc missing"));
            });
            worker.start();
            Await.until(() -> !db.getCrashLogs().isEmpty());
            worker.join(10000);
        } finally {
            System.setSecurityManager(previous);
        }
        List<CrashLog> logs = db.getCrashLogs();
        assertEquals(1, logs.size());
        assertEquals("1.0", logs.get(0).getVersion());
        assertEquals(Build.MODEL, logs.get(0).getModel());
        assertTrue(logs.get(0).getBacktrace().contains("model failed"));
        assertTrue(logs.get(0).getBacktrace().contains("moc missing"));
    }
}
