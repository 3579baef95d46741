/*
 * Callback that receives the RippleView reporting a ripple.
 */
package com.zaldenix.nanajiang.widget;

public interface RippleListener{
	public void onRipple(RippleView rv);
}
