/*
 * Callback that receives an adapter position and the check state it was just switched to.
 */
package com.zaldenix.nanajiang.album.listener;

public interface ItemCheckListener {
    public void onItemCheckChanged(int position, boolean isChecked);
}
