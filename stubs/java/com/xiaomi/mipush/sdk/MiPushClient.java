// Stand-in for the Xiaomi push SDK (not served on Maven Central): registration keeps the app id
// and key; the registration id is the one a successful "register" command result delivered to
// the app's PushMessageReceiver carried (none until then).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class MiPushClient {

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /**
     * Only stores the id and key; the real client also starts registration with the push service.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        preferences(context).edit().putString("appId", appId).putString("appKey", appKey).apply();
        Logger.log("registerPush " + appId);
    }

    public static String getRegId(Context context) {
        return preferences(context).getString("regId", null);
    }
}
