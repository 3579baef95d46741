package com.zaldenix.nanajiang.util;

/**
 * Stores DownloadInfo records by task id; DownloadManager saves a task it has not seen and updates
 * the ones it has.
 */
public interface TaskStore {
	public void saveTask(DownloadInfo task);
	public DownloadInfo findTask(String task_id);
	public void updateTask(DownloadInfo task);
}
