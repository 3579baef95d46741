package com.zaldenix.nanajiang.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Makes the TaskStore that DownloadManager records its tasks in: kept in memory for the life of
 * the process, and every saved or updated task is passed on to the manager's observers.
 */
public class TaskStoreFactory {

	public static TaskStore create(Context context, final DownloadManager manager) {
		return new TaskStore() {
			private final Map<String, DownloadInfo> tasks = new HashMap<String, DownloadInfo>();

			@Override
			public synchronized void saveTask(DownloadInfo task) {
				if (task.getTaskId() == null) {
					task.setTaskId(UUID.randomUUID().toString());
				}
				tasks.put(task.getTaskId(), task);
				// Observers are called while the store's lock is held.
				manager.notifyObservers(task);
			}

			@Override
			public synchronized DownloadInfo findTask(String task_id) {
				return task_id == null ? null : tasks.get(task_id);
			}

			@Override
			public synchronized void updateTask(DownloadInfo task) {
				if (task.getTaskId() == null || !tasks.containsKey(task.getTaskId())) {
					// Unknown tasks are saved instead. saveTask takes the same lock again, which
					// Java monitors allow.
					saveTask(task);
				} else {
					tasks.put(task.getTaskId(), task);
					manager.notifyObservers(task);
				}
			}
		};
	}
}
