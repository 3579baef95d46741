package com.zaldenix.nanajiang.util;

public class DownloadInfo {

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

    private long totalSize;
    private long startTime = 0;
    private long endTime = 0;

    private int retryCount = 1;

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

    public boolean equals(Object o) {
        if (o == null || !(o instanceof DownloadInfo)) {
            return false;
        }
        DownloadInfo other = (DownloadInfo) o;
        if (key != null && signature != null) {
            return key.equals(other.key) && path.equals(other.path) && signature.equals(other.signature);
        } else {
            return path.equals(other.path);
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
        return (key == null ? 0 : key.hashCode()) + path.hashCode() +
                (signature != null ? signature.hashCode() : 0);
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
}
