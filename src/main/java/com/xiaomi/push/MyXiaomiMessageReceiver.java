/*
 * Receives push-SDK callbacks and turns message content into local notifications. onReceiveMessage
 * stores the raw content, handleServerPushedRawData parses it as JSON into a PushModel, and
 * handleServerPushedParsedData dispatches on its type. Type 100 shows a notification and
 * broadcasts only when this app's task is on top, type 101 sets a preference flag and shows an
 * upgrade notification, and every other type shows the plain notification. onCommandResult caches
 * the arguments of successful register, alias, topic and accept-time commands in instance fields,
 * while the package name is cached in a static field shared by all instances.
 */
package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.model.PushModel;
import com.zaldenix.nanajiang.share.NotificationHelper;
import com.zaldenix.nanajiang.util.AppUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

public class MyXiaomiMessageReceiver extends PushMessageReceiver {
	private long mResultCode = -1;
	private String mMessage;
	private String mRegId;
	private String mAlias;
	private String mTopic;
	private String mStartTime;
	private String mEndTime;
	private String mCommand;
	private String mReason;
	/**
	 * Filled lazily by getDydPackageName; if the lookup fails it stays null and the lookup is
	 * tried again on the next call.
	 */
	private static String packageName;

	private void broadCastMessageInfo(PushModel pm, Context context) {

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for at most one task, so element 0 is the task currently on top.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager
				.getRunningTasks(1);

		ActivityManager.RunningTaskInfo taskTop = rti.get(0);

		String currentPN = taskTop.topActivity.getPackageName();

		// Only notify the app when it is currently in the foreground
		if (currentPN != null && currentPN.equals(getDydPackageName(context))) {
			// No extras are put on the intent, so receivers learn only that a message arrived, not
			// its content.
			Intent intent = new Intent(
					"action.xiaomi.push.receiver.message");
			context.sendBroadcast(intent);
		}
	}

	private void handleServerPushedRawData(final Context context, String pRawData) {
		// Blank content returns early, so nothing is parsed and no notification is shown.
		if (AppUtils.isBlank(pRawData)) {
			return;
		}

		// Any exception from parsing or dispatching is caught and logged, and the message is
		// dropped.
		try {
			JSONObject jo = new JSONObject(pRawData);
			PushModel pm = PushModel.parse(jo);
			handleServerPushedParsedData(pm, context);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("", "ddd" + e);
		}

	}

	public String getDydPackageName(Context context) {
		if (packageName == null) {
			try {
				packageName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return packageName;
	}

	public void handleServerPushedParsedData(PushModel pm, Context context) {

		// Type 100 and the default case share notification id 100001, while upgrades use 100002.
		switch (pm.getType()) {
		case 100:
			NotificationHelper.showNotification(context, pm.getTitle(),
					pm.getDescription(), 100001);
			broadCastMessageInfo(pm, context);
			break;
		case 101:
			showUpgrade(pm, context);
			break;
		default:
			NotificationHelper.showNotification(context, pm.getTitle(),
					pm.getDescription(), 100001);
		}

	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or short argument list yields null instead of throwing; for example, arguments
		// ["a"] give cmdArg1 "a" and cmdArg2 null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);

		if ("register".equals(command)) {
			// Each cached field is updated only when the result code is 0; any other code leaves
			// the previous value in place.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			// accept-time is the only command that reads two arguments, stored as the start and
			// end times.
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		super.onNotificationMessageArrived(context, message);
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		super.onNotificationMessageClicked(context, message);

		String postId = message.getExtra().get("postId");
		boolean isNumeric = false;
		long postIdLong = -1;

		// A missing or non-numeric postId throws, is caught here and leaves postIdLong at -1 and
		// isNumeric false.
		try {
			postIdLong = Long.parseLong(postId);
			isNumeric = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		// The content is kept in mMessage before it is handled.
		mMessage = message.getContent();
		handleServerPushedRawData(context, mMessage);
	}

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		super.onReceivePassThroughMessage(context, message);
	}

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		super.onReceiveRegisterResult(context, message);
	}

	public void showUpgrade(PushModel model, Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		// The flag is written to preferences before the upgrade notification is shown.
		appPreferences.putBoolean("noti.update", true);

		NotificationHelper.showNotification(context, model.getTitle(),
				model.getDescription(), 100002);
	}

}
