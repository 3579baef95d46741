package com.zaldenix.nanajiang.util;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

public class FileViewService extends IntentService {

	private String mimeType = "application/vnd.android.package-archive";

	public FileViewService() {
		super("FileViewService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String path = intent.getStringExtra("path");
			String mime = intent.getStringExtra("mime");
			if (path != null) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				if (mime == null) {
					mime = mimeType;
				}
				i.setDataAndType(Uri.parse("file://" + path), mime);
				// Needed because a service has no activity task of its own to start an activity
				// into.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(i);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
