/*
 * Reports a loaded list together with a result code.
 */
package com.zaldenix.nanajiang.callback;

import java.util.List;

public interface ListLoadListener {
    public void onListLoaded(int code, List list);
}
