/*
 * Holds one queued write, either a single statement or a list of batched statements, together with
 * the priority and submission serial that order it in DbOperateThread's queue.
 */
package com.zaldenix.nanajiang.db;

import com.zaldenix.nanajiang.util.AppUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class SqlTask implements Comparable {

    String sql;

    private int priority;

    private int serial;

    /**
     * Shared by all tasks and incremented atomically, so serials are unique and grow with creation
     * order, even across threads.
     */
    private static final AtomicInteger sequence = new AtomicInteger(1);

    List<String> sqls;

    public SqlTask(String sql) {
        // Default priority 5, between crash-log writes at 3 and user saves at 9.
        this(sql, 5);
    }

    public SqlTask(String sql, int priority) {
        this.sql = sql;
        this.priority = priority;
        serial = sequence.getAndIncrement();
    }

    // higher priority first, then lower serial number first
    public int comparePriority(SqlTask other) {
        // For example, priority 9 with serial 12 runs before priority 3 with serial 2, and of two
        // priority-5 tasks, serial 4 runs before serial 6.
        return priority > other.priority ? -1 :
                (priority < other.priority ? 1 :
                        (serial < other.serial ? -1 : (serial > other.serial ? 1 : 0)));
    }

    @Override
    public int compareTo(Object another) {
        // Casts without checking, so the queue must hold only SqlTask objects.
        return comparePriority((SqlTask) another);
    }

    @Override
    public String toString() {
        String taskInformation;

        if (AppUtils.isEmpty(sqls)) {
            taskInformation = "当前SQL：sql[" + this.sql + "]" + "序列号[" + Integer.toString(serial) + "]" + "优先级[" + Integer.toString(priority) + "]";
        } else {
            taskInformation = "当前SQL：sql[" + sqls + "]" + "序列号[" + Integer.toString(serial) + "]" + "优先级[" + Integer.toString(priority) + "]";
        }

        return taskInformation;
    }
}
