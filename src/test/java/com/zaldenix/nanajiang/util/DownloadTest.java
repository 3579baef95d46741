/*
 * Downloads from the stub server through DownloadManager, with a recording proxy as the listener.
 * It checks the order of listener calls, the progress notification appearing and going away, the
 * final task status, the bytes on disk, and that the task stays in the manager's task store. After
 * a successful APK download it runs the FileViewService that the download started and checks the
 * view intent it sends. A retry after truncating the file must end with the same full file.
 */
package com.zaldenix.nanajiang.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaldenix.nanajiang.Await;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A DownloadWorker run by DownloadManager: notification, listener calls, task states in the TaskStore. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * JUnit makes a new test instance for each test, so each test starts its own server, and
     * stopServer stops it.
     */
    private final StubServer server = StubServer.start();
    /**
     * The list is synchronized because the proxy may record calls from the download's thread while
     * Await polls from the test thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private DownloadManager manager;

    @After
    public void stopServer() {
        server.stop();
    }

    private DownloadInfo start(String path) throws Exception {
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the singleton so getInstance builds a fresh manager for this test's application.
        instance.set(null, null);
        manager = DownloadManager.getInstance(app);
        DownloadInfo task = new DownloadInfo();
        task.setName("娜娜酱");
        task.setUrl(server.baseUrl() + path);
        return download(task);
    }

    private DownloadInfo download(DownloadInfo task) {
        calls.clear();
        manager.startDownload(task, (DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DownloadListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        // A notification is up as soon as the download starts, and none is left once a final
        // callback has come.
        assertEquals(1, shadowOf(notifications).size());
        Await.until(() -> calls.contains("onComplete") || calls.contains("onFail"));
        assertEquals(0, shadowOf(notifications).size());
        assertSame(task, manager.taskStore.findTask(task.getTaskId()));
        return task;
    }

    @Test
    public void apkIsDownloadedThenOpened() throws Exception {
        DownloadInfo task = start("files/update/nanajiang-2.apk");
        // 1 MiB in steps of 256 KiB: start, three progress reports, complete
        assertEquals(Arrays.asList("onStart", "onProgress", "onProgress", "onProgress", "onComplete"), calls);
        // The status is 16 after success; missingFileFails shows 32 after failure.
        assertEquals(16, task.getStatus());
        byte[] saved = Files.readAllBytes(new File(task.getFilePath()).toPath());
        assertEquals(1024 * 1024, saved.length);
        assertTrue(new String(saved, "UTF-8").startsWith("placeholder files/update/nanajiang-2.apk"));

        Intent open = shadowOf(app).getNextStartedService();
        // The finished download started FileViewService; running its command sends the install
        // view intent checked below.
        Robolectric.buildService(FileViewService.class, open).create().startCommand(0, 1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("file://" + task.getFilePath(), view.getDataString());
        // the worker lets go of the file it wrote
        Await.until(() -> !openHere(task.getFilePath()));
    }

    @Test
    public void retriedDownloadKeepsItsEarlierBytes() throws Exception {
        DownloadInfo task = start("files/update/nanajiang-2.apk");
        File saved = new File(task.getFilePath());
        byte[] whole = Files.readAllBytes(saved.toPath());
        // as if it had failed half-way: half of the file on disk and counted
        try (RandomAccessFile half = new RandomAccessFile(saved, "rw")) {
            half.setLength(whole.length / 2);
        }
        task.setDownloadedBytes(whole.length / 2);
        download(task);
        assertEquals(16, task.getStatus());
        assertEquals(saved.getPath(), task.getFilePath());
        // The same path and identical bytes show that the retry finished the existing file rather
        // than writing a differently named one.
        assertArrayEquals(whole, Files.readAllBytes(saved.toPath()));
    }

    /** Whether this process holds a file descriptor on the file at path. */
    private static boolean openHere(String path) {
        try {
            // The canonical form is used because the fd links under /proc/self/fd (a Linux procfs)
            // point at resolved paths.
            String real = new File(path).getCanonicalPath();
            for (File fd : new File("/proc/self/fd").listFiles()) {
                try {
                    if (real.equals(Files.readSymbolicLink(fd.toPath()).toString())) {
                        return true;
                    }
                } catch (IOException e) {
                    // closed while listed
                }
            }
            return false;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void missingFileFails() throws Exception {
        DownloadInfo task = start("v0.2/missing.apk");
        // A missing file gives a start and a failure, with no progress calls in between.
        assertEquals(Arrays.asList("onStart", "onFail"), calls);
        assertEquals(32, task.getStatus());
    }
}
