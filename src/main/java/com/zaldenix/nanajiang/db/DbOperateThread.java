/*
 * Runs queued SQL writes one at a time on a single background thread, so DbManager callers never
 * block on writes. Tasks leave the priority queue highest priority first and run against the
 * manager's shared database. A failing task is logged and dropped, and the loop moves on.
 */
package com.zaldenix.nanajiang.db;

import android.util.Log;

import com.zaldenix.nanajiang.util.AppUtils;

import java.util.concurrent.PriorityBlockingQueue;

public class DbOperateThread extends Thread {

    private PriorityBlockingQueue<SqlTask> queue;
    public boolean running = true;
    final DbManager dbManager;
    public DbOperateThread(DbManager dbManager) {
        this.dbManager = dbManager;
        // Daemon, so a thread blocked in take() does not keep the process alive.
        setDaemon(true);
        queue = new PriorityBlockingQueue<>();
    }

    public void enqueue(String sql) {
        queue.offer(new SqlTask(sql));
    }

    public void enqueue(String sql, int priority) {
        queue.offer(new SqlTask(sql, priority));
    }

    @Override
    public void run() {
        super.run();
        while (running){
            SqlTask task = null;
            boolean tran = false;
            try {
                task = queue.take();
                if (task != null) {
                    // Waits 50 ms once when the database is closed or read-only, then still
                    // attempts the task.
                    if (!dbManager.db.isOpen() || dbManager.db.isReadOnly()) {
                        Thread.sleep(50);
                        Log.d("DBOperateTask", "isReadOnly");
                    }
                    if (!AppUtils.isBlank(task.sql)) {
                        dbManager.db.execSQL(task.sql);
                    }
                    // batched statements run in one transaction
                    if (!AppUtils.isEmpty(task.sqls)) {
                        dbManager.db.beginTransaction();
                        // Set only after beginTransaction succeeds, so the finally block ends only
                        // a transaction that was begun. If a statement throws before
                        // setTransactionSuccessful, endTransaction rolls back the whole batch.
                        tran = true;
                        for (String sing_sql : task.sqls) {
                            dbManager.db.execSQL(sing_sql);
                        }
                        dbManager.db.setTransactionSuccessful();
                    }
                }

            } catch (InterruptedException e) {
                // The interrupt sent by DbManager.close arrives here; the loop then rechecks
                // running.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (tran) {
                    dbManager.db.endTransaction();
                }
            }
        }
    }
}
