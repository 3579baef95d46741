/*
 * Callbacks for one download task's lifecycle, which DownloadManager posts through its Handler;
 * onProgress receives the bytes written so far and the speed in bytes per second.
 */
package com.zaldenix.nanajiang.util;

public interface DownloadListener {
    public void onStart(DownloadInfo task);

    public void onProgress(DownloadInfo task, long fileDownloadedBytes, long speed);

    public void onPause(DownloadInfo task);

    public void onResume(DownloadInfo task);

    public void onComplete(DownloadInfo task);

    public void onCancel(DownloadInfo task);

    public void onFail(DownloadInfo task);
}
