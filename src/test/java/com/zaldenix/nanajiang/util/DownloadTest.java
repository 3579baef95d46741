package com.zaldenix.nanajiang.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaldenix.nanajiang.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** DownloadManager runs a DownloadWorker, notifies, tells its listener and records the task's states. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private StubServer server;
    private DownloadManager manager;
    private NotificationManager notifications;

    private final DownloadListener listener = new DownloadListener() {
        public void onStart(DownloadInfo task) { calls.add("start " + task.getStatus()); }
        public void onProgress(DownloadInfo task, long bytes, long speed) { calls.add("progress"); }
        public void onPause(DownloadInfo task) { calls.add("pause"); }
        public void onResume(DownloadInfo task) { calls.add("resume"); }
        public void onComplete(DownloadInfo task) { calls.add("complete " + task.getStatus()); }
        public void onCancel(DownloadInfo task) { calls.add("cancel"); }
        public void onFail(DownloadInfo task) { calls.add("fail " + task.getStatus()); }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = DownloadManager.getInstance(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadInfo start(String path) {
        DownloadInfo task = new DownloadInfo();
        task.setName("娜娜酱");
        task.setUrl(server.baseUrl() + path);
        task.setDirectory(null);
        manager.startDownload(task, listener);
        assertEquals(1, shadowOf(notifications).size());
        assertSame(task, manager.taskStore.findTask(task.getTaskId()));
        return task;
    }

    @Test
    public void apkIsDownloadedThenOpened() throws Exception {
        DownloadInfo task = start("files/update/nanajiang-2.apk");
        Await.until(() -> calls.size() == 2);
        assertEquals(Arrays.asList("start 2", "complete 16"), calls);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("placeholder files/update/nanajiang-2.apk",
                new String(Files.readAllBytes(new File(task.getFilePath()).toPath()), "UTF-8"));

        Intent open = shadowOf(app).getNextStartedService();
        assertEquals(FileViewService.class.getName(), open.getComponent().getClassName());
        Robolectric.buildService(FileViewService.class, open).create().startCommand(0, 1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("file://" + task.getFilePath(), view.getDataString());
    }

    @Test
    public void missingFileFailsAndIsRecorded() {
        DownloadInfo task = start("v0.2/missing.apk");
        Await.until(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("fail 32"), calls);
        assertEquals(32, manager.taskStore.findTask(task.getTaskId()).getStatus());
        assertEquals(0, shadowOf(notifications).size());
    }
}
