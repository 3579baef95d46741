package com.zaldenix.nanajiang.util;

/**
 * Receives a task each time DownloadManager.notifyObservers posts a change to it.
 */
public interface DownloadObserver {
	public abstract void onTaskChanged(DownloadInfo task);
}
