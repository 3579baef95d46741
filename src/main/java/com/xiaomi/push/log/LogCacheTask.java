/*
 * Builds a log archive in a cache directory on external storage and then queues it for delivery.
 * collect uses LogArchiver to write the archive into ".logcache" under the app's external files
 * directory. finish reads the archiveFile that collect set; if that file exists, it adds a
 * LogBundle carrying the tag, remark and upload flag to the manager's task list, then calls
 * scheduleTasks(0L).
 */
package com.xiaomi.push.log;

import com.xiaomi.channel.commonutils.file.StorageUtils;

import java.io.File;
import java.util.Date;

class LogCacheTask extends LogTask {
    final LogManager manager;
    final int days;
    final Date startDate;
    final Date endDate;
    final String tag;
    final String remark;
    final boolean upload;
    File archiveFile;

    LogCacheTask(LogManager manager, int days, Date startDate, Date endDate, String tag, String remark, boolean upload) {
        super(manager);
        this.manager = manager;
        this.days = days;
        this.startDate = startDate;
        this.endDate = endDate;
        this.tag = tag;
        this.remark = remark;
        this.upload = upload;
    }

    @Override
    public void collect() {
        // Without external storage archiveFile stays null, so finish adds no bundle but still
        // schedules.
        if (!StorageUtils.isExternalStorageAvailable()) {
            return;
        }
        File cacheDir = null;

        try {
            cacheDir = new File(manager.context.getExternalFilesDir(null) + "/.logcache");
            cacheDir.mkdirs();
            // The isDirectory check covers both an existing directory and one mkdirs just created.
            if (!cacheDir.isDirectory()) {
                return;
            }

            LogArchiver archiver = new LogArchiver();
            archiver.setDays(days);
            archiveFile = archiver.archive(manager.context, startDate, endDate, cacheDir);
        } catch (NullPointerException eNullPointer) {
            return;
        }
    }

    @Override
    public void finish() {
        if (archiveFile != null && archiveFile.exists()) {
            manager.tasks.add(new LogBundle(manager, tag, remark, archiveFile, upload));
        }

        // Runs whether or not a bundle was added, with zero delay.
        manager.scheduleTasks(0L);
    }
}
