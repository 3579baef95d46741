package com.zaldenix.nanajiang.db;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.model.CrashLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Queued writes run by priority (users 9, default 5, crash logs 3), and in queueing order within one. */
@RunWith(RobolectricTestRunner.class)
public class QueuedWriteOrderTest {

    private static List<CrashLog> logsAfter(DbOperateThread thread) {
        DbManager manager = thread.dbManager;
        thread.start();
        // the thread waits on its queue once every queued write has run
        Await.until(() -> thread.getState() == Thread.State.WAITING);
        return manager.getCrashLogs();
    }

    @Test
    public void higherPriorityFirstThenQueueingOrder() {
        DbManager manager = DbManager.getInstance(RuntimeEnvironment.getApplication());
        manager.db.execSQL("DELETE FROM crash_log");

        DbOperateThread byPriority = new DbOperateThread(manager);
        byPriority.enqueue("INSERT INTO crash_log(backtrace) VALUES('low')", 3);
        byPriority.enqueue("DELETE FROM crash_log");
        byPriority.enqueue("INSERT INTO crash_log(backtrace) VALUES('high')", 9);
        List<CrashLog> logs = logsAfter(byPriority);
        assertEquals(1, logs.size());
        assertEquals("low", logs.get(0).getBacktrace());

        manager.db.execSQL("DELETE FROM crash_log");
        DbOperateThread inOrder = new DbOperateThread(manager);
        inOrder.enqueue("INSERT INTO crash_log(backtrace) VALUES('first')", 3);
        inOrder.enqueue("DELETE FROM crash_log", 3);
        inOrder.enqueue("INSERT INTO crash_log(backtrace) VALUES('second')", 3);
        logs = logsAfter(inOrder);
        assertEquals(1, logs.size());
        assertEquals("second", logs.get(0).getBacktrace());
    }
}
