/*
 * Empty marker interface that declares no callbacks.
 */
package com.zaldenix.nanajiang.callback;


public interface PlaceholderListener {
}
