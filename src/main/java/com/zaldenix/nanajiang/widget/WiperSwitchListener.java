/*
 * Callback given the WiperSwitch and its new checked state.
 */
package com.zaldenix.nanajiang.widget;

public interface WiperSwitchListener { 
	void OnChanged(WiperSwitch wiperSwitch, boolean checkState); 
}
