package com.zaldenix.nanajiang.util;

import android.app.Activity;
import android.view.View;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.model.VersionInfo;
import com.zaldenix.nanajiang.widget.CommonDialog;

/**
 * Shows a new-version dialog built from a VersionInfo and, on confirmation, downloads its update
 * URL through DownloadManager as a task named after the app. A forced update gets a non-cancelable
 * dialog with one button, and the dialog stays open after the download starts. Otherwise the
 * confirm button closes the dialog before downloading, and the later button only closes it.
 */
public class UpdateDialogs {
	public static void showUpdateDialog(final Activity activity, final VersionInfo info) {
		if (info.getIsForce()) {
			final CommonDialog dialog = new CommonDialog(activity, true);
			dialog.show();

			dialog.setTitleText("检查到有新版本")
					.addCustomTextView(info.getUpdateContent());
			dialog.setCancelable(false);
			dialog.setOneButton("立即下载", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the shared manager; the activity is stored as its context only if
					// this is the first call.
					DownloadManager manager = DownloadManager.getInstance(activity);
					DownloadInfo task = new DownloadInfo();
					task.setName(activity.getString(R.string.app_name));
					task.setDescription("正在下载");
					task.setUrl(info.getUpdateUrl());
					task.setDirectory(null);
					task.setPackageName(activity.getPackageName());
					// If the update URL ends in .apk, completeTask hands the finished file to
					// FileViewService.
					manager.startDownload(task);
				}
			});
		} else {
			final CommonDialog dialog = new CommonDialog(activity, false);
			dialog.show();
			dialog.setTitleText("检查到有新版本").addCustomTextView(
					info.getUpdateContent());
			dialog.setConfirmButton(R.string.update_new_version_now, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					DownloadManager manager = DownloadManager.getInstance(activity);
					DownloadInfo task = new DownloadInfo();
					task.setName(activity.getString(R.string.app_name));
					task.setDescription("正在下载");
					task.setUrl(info.getUpdateUrl());
					task.setDirectory(null);
					task.setPackageName(activity.getPackageName());
					manager.startDownload(task);
				}
			});
			// This branch only runs for an update that is not forced, so the later button is added
			// here and it only closes the dialog.
			if (!info.getIsForce()) {
				dialog.setCancelButton(R.string.update_new_version_later, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
			}
		}

	}
}
