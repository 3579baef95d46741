/*
 * Receives an HTTP result object, its status code and the caller's action id.
 */
package com.zaldenix.nanajiang.callback;

public interface HttpResultCallback {
    public void onHttpResult(Object object, int statusCode, int action);
}
