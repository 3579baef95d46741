/*
 * Runs downloads on a two-thread pool, one DownloadWorker per DownloadInfo, and relays each
 * worker's state changes to listeners, the TaskStore and a single status-bar notification. Workers
 * call the package-private notify, pause, resume, cancel, complete and fail methods from their own
 * threads. Each of these sets the task's status code at once, then posts the store write and the
 * listener call through a Handler, so they run on the thread that built the manager. workers and
 * listeners are keyed by the task object and are cleared when a task ends.
 */
package com.zaldenix.nanajiang.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.common.ToastUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	/**
	 * One instance per process; only the context passed on the first call is stored.
	 */
	private static DownloadManager instance;
	public static String DOWNLOAD_DIR = Constants.ROOT_DIR + File.separator
			+ "download";
	private Context context;
	TaskStore taskStore;

	private Handler handler = new Handler();
	private ExecutorService executor;

	/**
	 * One entry per running task. startDownload skips any task already in this map, and its size
	 * is the count shown in the notification.
	 */
	private ConcurrentHashMap<DownloadInfo, DownloadWorker> workers = new ConcurrentHashMap<DownloadInfo, DownloadWorker>();
	private ConcurrentHashMap<DownloadInfo, DownloadListener> listeners = new ConcurrentHashMap<DownloadInfo, DownloadListener>();
	private static int NOTIFICATION_ID = 0x100;

	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;

	/**
	 * notifyObservers walks this list on the handler thread, in list order.
	 */
	LinkedList<DownloadObserver> observers = new LinkedList<DownloadObserver>();

	private DownloadManager(Context context) {
		this.context = context;
		taskStore = TaskStoreFactory.create(context, this);
		executor = Executors.newFixedThreadPool(2);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Synchronized so that two threads making the first call cannot build two managers.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * Recreates the store, the pool or the notification service if any of them is null before a
	 * download starts.
	 */
	private void ensureInitialized() {
		if (taskStore == null) {
			taskStore = TaskStoreFactory.create(context, this);
		}
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Builds a new indeterminate notification with the running count while any worker remains, and
	 * cancels it once none are left.
	 */
	private void updateNotification(String title) {
		int workerCount = workers.size();
		if (workerCount > 0) {
			notificationBuilder = new NotificationCompat.Builder(AppApplication.appContext).setSmallIcon(
					android.R.drawable.stat_sys_download).setContentTitle(AppApplication.appContext.getString(R.string.download_notification_title)).setProgress(100, 0, true);
			notificationBuilder.setContentText("有" + workerCount + "项任务正在进行...");
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		} else {
			notificationBuilder = null;
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}

	private void removeTask(DownloadInfo taskInfo) {
		workers.remove(taskInfo);
		listeners.remove(taskInfo);
	}

	/**
	 * Converts byte counts to a percent, so 2,500,000 of 10,000,000 bytes gives 25. A zero total
	 * leaves the notification unchanged. A null builder means no workers remain, so the
	 * notification is cancelled.
	 */
	public void onProgressUpdate(long countLength, long readLength) {
		if (notificationBuilder == null) {
			notificationManager.cancel(NOTIFICATION_ID);
		} else if (countLength != 0) {
			int progress = (int) (100 * readLength / countLength);
			notificationBuilder.setProgress(100, progress, false);
			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		}
	}

	public void startDownload(DownloadInfo task) {
		startDownload(task, null);
	}

	/**
	 * Runs on the worker thread: the status changes at once, but the store write and the listener
	 * call happen later on the handler thread.
	 */
	void notifyProgress(final DownloadInfo task, final long downloadedBytes, final long speed) {
		task.setStatus(2);
		final DownloadListener listener = listeners.get(task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskStore.updateTask(task);
				if (listener != null) {
					listener.onProgress(task, downloadedBytes, speed);
				}

				onProgressUpdate(task.getTotalBytes(), task.getDownloadedBytes());

			}
		});
	}

	/**
	 * An empty url throws before anything is registered. The task goes into workers before it is
	 * submitted, so a repeat call while it runs is ignored.
	 */
	public void startDownload(DownloadInfo task, DownloadListener listener) {
		ensureInitialized();

		if (TextUtils.isEmpty(task.getUrl())) {
			throw new IllegalArgumentException("task's url cannot be empty");
		}
		if (!workers.containsKey(task)) {
			DownloadWorker worker = new DownloadWorker(this, task);
			workers.put(task, worker);
			if (listener != null) {
				listeners.put(task, listener);
			}
			task.setStatus(1);
			// Status 1 is saved as a new row when the store has none for this task id; otherwise
			// the existing row is updated.
			if (taskStore.findTask(task.getTaskId()) == null) {
				taskStore.saveTask(task);
			} else {
				taskStore.updateTask(task);
			}
			executor.submit(worker);
			updateNotification(task.getName());
		}
	}

	void notifyObservers(final DownloadInfo taskInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Iterator<DownloadObserver> it = observers.iterator();
				while (it.hasNext()) {
					DownloadObserver observer = it.next();
					observer.onTaskChanged(taskInfo);
				}
			}
		});
	}

	void notifyStart(final DownloadInfo task) {
		task.setStatus(2);
		final DownloadListener listener = listeners.get(task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskStore.updateTask(task);
				if (listener != null) {
					listener.onStart(task);
				}
			}
		});
	}

	/**
	 * Sets status 4 but keeps the task in workers, so it still counts in the notification and
	 * blocks a second start.
	 */
	void pauseTask(final DownloadInfo task) {
		task.setStatus(4);
		final DownloadListener listener = listeners.get(task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskStore.updateTask(task);
				if (listener != null) {
					listener.onPause(task);
				}
			}
		});
	}

	void resumeTask(final DownloadInfo task) {
		task.setStatus(2);
		final DownloadListener listener = listeners.get(task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskStore.updateTask(task);
				if (listener != null) {
					listener.onResume(task);
				}
			}
		});
	}

	/**
	 * Sets status 8. The listener is fetched before removeTask clears it, so onCancel still
	 * reaches it. The notification refresh that follows cancels it if this was the last task.
	 */
	void cancelTask(final DownloadInfo task) {
		task.setStatus(8);
		final DownloadListener listener = listeners.get(task);
		removeTask(task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskStore.updateTask(task);
				if (listener != null) {
					listener.onCancel(task);
				}

				updateNotification(null);
			}
		});
	}

	/**
	 * Sets status 16. After the listener runs, a url ending in .apk is passed to FileViewService
	 * with the file path; any other file produces a toast naming where it was saved.
	 */
	void completeTask(final DownloadInfo task) {
		task.setStatus(16);
		final DownloadListener listener = listeners.get(task);
		removeTask(task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskStore.updateTask(task);
				if (listener != null) {
					listener.onComplete(task);
				}
				updateNotification(null);
				Log.d("download", "----------------:" + task.getFilePath());
				if (task.getUrl().endsWith(".apk")) {
					AppApplication.appContext.startService(new Intent(AppApplication.getAppContext(),
							FileViewService.class).putExtra("path", task.getFilePath()));
				} else {
					if (task.getFilePath() != null) {
						ToastUtil.showLong(AppApplication.getAppContext(),"已经保存至 " + task.getFilePath() + " 文件夹");
					} else {
						ToastUtil.showLong(AppApplication.getAppContext(),"已经保存至Nanaj/Download文件夹");
					}
				}
			}
		});
	}

	/**
	 * Sets status 32 and follows the same order as cancelTask: the listener is read, then removed,
	 * then onFail runs on the handler thread.
	 */
	void failTask(final DownloadInfo task) {
		task.setStatus(32);
		final DownloadListener listener = listeners.get(task);
		removeTask(task);
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskStore.updateTask(task);
				if (listener != null) {
					listener.onFail(task);
				}
				updateNotification(null);
			}
		});
	}
}
