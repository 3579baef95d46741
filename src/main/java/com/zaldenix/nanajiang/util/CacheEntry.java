/*
 * Holds the IPs resolved for one host, plus when they were cached and when they expire, in epoch
 * milliseconds.
 */
package com.zaldenix.nanajiang.util;

class CacheEntry {
    long expiresAt;
    private long cachedAt;
    private String[] ips;

    public CacheEntry(long cachedAt, long expiresAt, String[] ips) {
        this.cachedAt = cachedAt;
        this.expiresAt = expiresAt;
        this.ips = ips;
    }

    public String[] getIps() {
        return ips;
    }
}
