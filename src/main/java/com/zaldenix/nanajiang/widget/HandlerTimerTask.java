/*
 * Timer task that posts an empty message from the timer's thread, so the handler does the work on
 * its own thread.
 */
package com.zaldenix.nanajiang.widget;

import android.os.Handler;

import java.util.TimerTask;

class HandlerTimerTask extends TimerTask
{
	final PickerView pickerView;
	Handler handler;

	public HandlerTimerTask(PickerView pView, Handler handler)
	{
		this.pickerView = pView;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		handler.sendMessage(handler.obtainMessage());
	}
}
