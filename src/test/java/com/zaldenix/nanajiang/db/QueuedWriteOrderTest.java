/*
 * Feeds raw SQL to a fresh DbOperateThread before starting it and reads which crash_log row
 * survives, which reveals the order the writes ran in. In the first case the DELETE at priority 5
 * runs after the priority 9 insert and before the priority 3 one, leaving only "low". In the
 * second case all three share priority 3 and run as queued, leaving "second".
 */
package com.zaldenix.nanajiang.db;

import com.zaldenix.nanajiang.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Queued writes run by priority (users 9, default 5, crash logs 3), in queueing order within one. */
@RunWith(RobolectricTestRunner.class)
public class QueuedWriteOrderTest {

    /**
     * Arguments alternate SQL and priority text; queueing everything before start() means the
     * order comes from the queue and not from timing.
     */
    private static String remainingAfter(DbOperateThread thread, String... sqlAndPriority) {
        thread.dbManager.db.execSQL("DELETE FROM crash_log");
        for (int i = 0; i < sqlAndPriority.length; i += 2) {
            thread.enqueue(sqlAndPriority[i], Integer.parseInt(sqlAndPriority[i + 1]));
        }
        thread.start();
        // waiting on its queue: every queued write has run
        Await.until(() -> thread.getState() == Thread.State.WAITING);
        // Exactly one row must remain for the returned backtrace to identify the last insert.
        assertEquals(1, thread.dbManager.getCrashLogs().size());
        return thread.dbManager.getCrashLogs().get(0).getBacktrace();
    }

    @Test
    public void higherPriorityFirstThenQueueingOrder() {
        DbManager manager = DbManager.getInstance(RuntimeEnvironment.getApplication());
        String insert = "INSERT INTO crash_log(backtrace) VALUES('%s')";
        assertEquals("low", remainingAfter(new DbOperateThread(manager), String.format(insert, "low"), "3",
                "DELETE FROM crash_log", "5", String.format(insert, "high"), "9"));
        assertEquals("second", remainingAfter(new DbOperateThread(manager), String.format(insert, "first"), "3",
                "DELETE FROM crash_log", "3", String.format(insert, "second"), "3"));
    }
}
