/*
 * Notified by ShareHelper after the server confirms a share.
 */
package com.zaldenix.nanajiang.share;

public interface ShareCompleteListener {
    public void onShareComplete();
}
