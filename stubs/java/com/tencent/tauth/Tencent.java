// Stand-in for the QQ open SDK (com.tencent.tauth, not served on Maven Central). A share hands
// its parameters (the Bundle, plus "appId") to the installed QQ app (com.tencent.mobileqq, else
// com.tencent.qqlite) as an activity started for result: request code 10103 for QQ, 10104 for
// Qzone; the started intent keeps what was sent. Nothing is reported by the stand-in itself:
// QQ's answer comes back to the activity's onActivityResult, which hands it to
// onActivityResultData. Answer intent extras: "qq_response" (JSON text, e.g. {"ret":0}), or
// "qq_error_code" (int, non-zero), "qq_error_message", "qq_error_detail".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // The listener is ignored here, unlike the QQ SDK, which keeps it for the share's answer;
        // only onActivityResultData reports.
        share(activity, params, "com.tencent.tauth.action.SHARE_TO_QQ", REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "com.tencent.tauth.action.SHARE_TO_QZONE", REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, String action, int requestCode) {
        String qqPackage = isInstalled(activity, "com.tencent.mobileqq")
                ? "com.tencent.mobileqq" : "com.tencent.qqlite";
        Intent intent = new Intent(action).setPackage(qqPackage).putExtras(params)
                .putExtra("appId", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if ((requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)
                || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("qq_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("qq_error_message"),
                    data.getStringExtra("qq_error_detail")));
            return true;
        }
        String response = data.getStringExtra("qq_response");
        try {
            listener.onComplete(new JSONObject(response == null ? "" : response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "unreadable answer", response));
        }
        return true;
    }
}
