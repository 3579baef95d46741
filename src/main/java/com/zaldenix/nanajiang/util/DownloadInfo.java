/*
 * Carries one download's request data (url, title, cover, key, signature, host, source, tag), its
 * save location, and progress values: total and downloaded bytes, speed, status code, task id,
 * start and end times and retry count. Apart from equals and hashCode it is a plain mutable holder
 * of getters and setters with no checks. Several setters share one field, so a value set under one
 * name reads back under another.
 */
package com.zaldenix.nanajiang.util;

public class DownloadInfo {

    /**
     * Both equals and hashCode call methods on url, so it must be set before either is used.
     */
    private String url;
    private String title;
    private String cover;

    private String key;
    private String name;
    private String path;

    private String tag;
    private String host;
    private String source;
    private String signature;

    /**
     * Also read and written as total bytes through getTotalBytes and setTotalBytes.
     */
    private long totalSize;
    private long startTime = 0;
    private long endTime = 0;

    private int retryCount = 1;

    /**
     * 1 queued, 2 running, 4 paused, 8 cancelled, 16 complete, 32 failed (set by DownloadManager).
     */
    private int status;
    private String taskId;
    private long downloadedBytes;
    private long speed;
    private String mimeType;
    private String description;
    private String iconPath;
    private String packageName;

    public String getUrl() {
        return url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares key, url and signature together only when this object has both a key and a
     * signature; otherwise url alone decides. Example: equal urls and keys with signatures "s1"
     * and "s2" are unequal, but if this object's signature is null the same pair is equal.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DownloadInfo)) {
            return false;
        }
        DownloadInfo other = (DownloadInfo) o;
        if (key != null && signature != null) {
            return key.equals(other.key) && url.equals(other.url) && signature.equals(other.signature);
        } else {
            return url.equals(other.url);
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int hashCode() {
        // url alone: equals compares it in every case, key and signature only in some
        return url.hashCode();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stored as given; the value is not checked against the codes listed on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTotalBytes() {
        return totalSize;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalSize = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Before the download: the folder under external storage to save into (null for
     * DownloadManager.DOWNLOAD_DIR); once DownloadWorker has opened the file: where it was saved.
     */
    public String getFilePath() {
        return path;
    }

    /**
     * setFilePath, setSavePath and setDirectory all write path, the same field as setPath, so
     * whichever runs last wins.
     */
    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    public void setSavePath(String savePath) {
        this.path = savePath;
    }

    public void setDirectory(String directory) {
        this.path = directory;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
