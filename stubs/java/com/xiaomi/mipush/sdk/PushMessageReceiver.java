// Stand-in for the Xiaomi push SDK (not served on Maven Central): the broadcast receiver an app
// extends. It turns an intent from the push service into the matching callback.
//
// Intent it reads (actions com.xiaomi.mipush.RECEIVE_MESSAGE, MESSAGE_ARRIVED, ERROR):
//   command result: "command" (String), "command_arguments" (ArrayList<String>),
//                   "result_code" (long, 0 = success; missing = failure)
//   message:        "content" (String), "extra" (Bundle of Strings),
//                   "message_type" ("pass_through" or "notification_clicked"); the action
//                   MESSAGE_ARRIVED means a notification message arrived.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("received " + intent.getAction());
        String command = intent.getStringExtra("command");
        if (command != null) {
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("command_arguments"),
                    intent.getLongExtra("result_code", -1L));
            if ("register".equals(command)) {
                if (message.getResultCode() == 0L && message.getCommandArguments() != null
                        && !message.getCommandArguments().isEmpty()) {
                    MiPushClient.preferences(context).edit()
                            .putString("regId", message.getCommandArguments().get(0)).apply();
                }
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
            return;
        }
        if ("com.xiaomi.mipush.ERROR".equals(intent.getAction())) {
            return;
        }
        Map<String, String> extra = new HashMap<String, String>();
        Bundle bundle = intent.getBundleExtra("extra");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extra.put(key, bundle.getString(key));
            }
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"), extra);
        if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if ("notification_clicked".equals(intent.getStringExtra("message_type"))) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    /** The one callback of older receivers; pass-through messages reach it unless overridden. */
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        onReceiveMessage(context, message);
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
