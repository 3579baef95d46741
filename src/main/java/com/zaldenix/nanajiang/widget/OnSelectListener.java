/*
 * Callback that receives the text of the selected item.
 */
package com.zaldenix.nanajiang.widget;

public interface OnSelectListener {
	void onSelect(String text);
}
