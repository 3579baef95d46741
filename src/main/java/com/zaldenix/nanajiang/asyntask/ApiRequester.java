/*
 * Sends the app's requests for device check-in, push binding, version checks, share templates and
 * crash logs, and handles every reply in one callback, onHttpResult. The callback tells replies
 * apart by the code given to each network object: 101 check-in, 102 silent check-in, 103 push
 * bind, 104 version, 110 share template, 111 crash log. A successful 101 stores the time and the
 * user, passes the list to the listener and then starts 103. Bad replies for 101 to 103 are
 * retried after a delay, using one counter shared by the whole instance.
 */
package com.zaldenix.nanajiang.asyntask;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.callback.ListLoadListener;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.model.CrashLog;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.model.ListJsonData;
import com.zaldenix.nanajiang.model.ShareModel;
import com.zaldenix.nanajiang.model.User;
import com.zaldenix.nanajiang.model.VersionInfo;
import com.zaldenix.nanajiang.network.CrashLogNetwork;
import com.zaldenix.nanajiang.network.DeviceNetwork;
import com.zaldenix.nanajiang.network.ShareNetwork;
import com.zaldenix.nanajiang.network.VersionNetwork;
import com.zaldenix.nanajiang.network.XiaomiBindNetwork;
import com.zaldenix.nanajiang.share.ShareHelper;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.util.UpdateDialogs;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Calendar;
import java.util.List;

/**
 * Each network object created here reports back to this same instance, so the context, listener
 * and id given at construction serve every later reply.
 */
public class ApiRequester implements HttpResultCallback{
    static final String TAG = ApiRequester.class.getSimpleName();
    private Context context;
    private ListLoadListener listener;
    /**
     * Passed back unchanged as the first argument of onListLoaded, so a listener that drives
     * several lists can tell which one the users belong to.
     */
    private int listenerId;
    /**
     * The count retry number so far when request failed.
     */
    private int retryCount = 1;

    /**
     * Whether to tell current version is the newest like toast or dialog.
     */
    private boolean updateNotify = true;

    /**
     * Holds the number of logs sent by the last uploadPendingCrashLogs call; the 111 reply
     * compares the success count against it before clearing the stored logs.
     */
    private int totalCrashLogs = 0;
    private int uploadedCrashLogs = 0;

    public ApiRequester(ListLoadListener listener, int listenerId, Context context) {
        this.listener = listener;
        this.listenerId = listenerId;
        this.context = context;
    }

    /**
     * The counter is shared by every request code, is never reset and starts at 1, so at most nine
     * delayed retries happen over the instance's lifetime: the ninth raises it to 10 and runs, and
     * the next raises it to 11 and returns.
     */
    private void retryRequest(final int requestCode){
        retryCount++;
        if(retryCount > 10){
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this call must come from a thread
        // that has one; the request is repeated five seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "Retry sleeped ---------------");
                // Only codes 101 to 103 are repeated; a failed version, share-template or
                // crash-log reply still uses up a retry but sends nothing.
                switch(requestCode){
                    case 101:
                        checkIn();
                        break;
                    case 102:
                        checkInSilently();
                        break;
                    case 103:
                        registerPush();
                        break;
                }
            }
        }, 5000L);
    }

    public void checkIn() {
        if(context == null){
            return;
        }
        // Code 101 makes the reply save the user, notify the listener and go on to bind push.
        new DeviceNetwork(this, 101).fetchOnlineUsers();
    }

    public void shareToWeibo(ShareHelper helper, ShareModel share){
        // Sharing needs an Activity context; any other context, or a null share, makes the call a
        // silent no-op, and the same holds for the other share methods.
        if(context == null || !(context instanceof Activity)){
            return;
        }
        if(share == null){
            return;
        }
        //检查是否安装了相关应用
        if(AppUtils.isPackageInstalled(context, "com.sina.weibo")){
            // A caller may pass null to get a fresh helper for this one share.
            if(helper == null){
                helper = new ShareHelper();
            }
            helper.shareToWeibo(context, share);
        }else{
            ToastUtil.showLong(context, "没有安装微博");
        }
    }

    @Override
    public void onHttpResult(Object result, int statusCode, int requestCode) {
        // The result is cast before the status is checked; a non-200 HTTP status only writes a log
        // and is never retried.
        JsonData data = (JsonData) result;
        if(statusCode != 200){
            Log.e("Volley", "HTTP Code " + statusCode + " catched in callback!!");
            if(statusCode == 500){//Server error
                String errorMsg = AppApplication.getAppContext().getString(R.string.error_occur_retry_later);
                Log.e(TAG, "Server 500: " + errorMsg);
            }
        }else{
            // A 200 response whose body code is not 200 goes to retryRequest.
            if(data.getCode() != 200){
                retryRequest(requestCode);
            }else{
                if(requestCode == 101){//通过设备信息注册并返回结果中含有用户信息
                    //Record check in time
                    AppPreferences.getInstance(context).putLong("user.lastCheckIn", Calendar.getInstance().getTimeInMillis());
                    //save user info to local db
                    List<User> list = ((ListJsonData) data.getData()).getUserList();
                    // Only the first user is saved locally; an empty or null list skips the save,
                    // but the listener still receives the list.
                    if(!AppUtils.isEmpty(list)){
                        DbManager.getInstance(context).saveUser(list.get(0));
                    }
                    if(listener != null){
                        listener.onListLoaded(listenerId, ((ListJsonData) data.getData()).getUserList());
                    }
                    // Push binding starts only after a successful full check-in, not after the
                    // silent one.
                    registerPush();
                }else if(requestCode == 102){
                    // The silent check-in records the time and informs the listener, but it
                    // neither saves the user nor binds push.
                    AppPreferences.getInstance(context).putLong("user.lastCheckIn", Calendar.getInstance().getTimeInMillis());
                    if(listener != null){
                        listener.onListLoaded(listenerId, ((ListJsonData) data.getData()).getUserList());
                    }
                }else if(requestCode == 103){
                    // nothing to do after binding push
                }else if(requestCode == 104){
                    if(data.getData() != null){
                        // For example, a server versionCode of 12 against an installed 11 opens
                        // the update dialog, but only when the context is an Activity; an equal or
                        // lower code falls to the else branch.
                        if(((VersionInfo) data.getData()).getVersionCode() > AppUtils.getVersionCode()){
                            if(context instanceof Activity){
                                UpdateDialogs.showUpdateDialog((Activity) context, (VersionInfo) data.getData());
                            }
                        }else{//Current is the newest version
                            // updateNotify comes from the last checkVersion call; when it is
                            // false, an up-to-date result shows nothing and leaves the preference
                            // alone.
                            if(updateNotify){
                                ToastUtil.showLong(context, context.getResources().getString(R.string.vesrion_already_newest));
                                AppPreferences.getInstance(context).putBoolean("noti.update", false);//Explicitly stop update notification
                            }
                        }
                    }
                }else if(requestCode == 110){
                    if(data.getData() != null){
                        ShareModel share = (ShareModel) data.getData();
                        if(share != null){
                            // Each non-null field replaces a static text in Constants, so the
                            // change reaches every later share in the process; a null field keeps
                            // the earlier value.
                            if(share.getShareTitle() != null){
                                Constants.PROMPT_TEXT = share.getShareTitle();
                            }
                            if(share.getShareContent() != null){
                                Constants.CONGRATS_TEXT = share.getShareContent();
                            }
                            if(share.getShareUrl() != null){
                                Constants.APP_URL = share.getShareUrl();
                            }
                            Log.d(TAG, "Share Template: " + share.getShareTitle() + " " + share.getShareContent() + " " + share.getShareUrl());
                        }
                    }
                }else if(requestCode == 111){
                    // Only successful replies are counted, so if any upload fails the count stays
                    // below the total and the stored logs are kept.
                    uploadedCrashLogs++;
                    if(uploadedCrashLogs >= totalCrashLogs){
                        DbManager.getInstance(AppApplication.getAppContext()).clearCrashLogs();
                        Log.d("NnjNetworkService", "All crash logs have been uploaded -----------------------------");
                    }
                }
            }
        }
    }

    public void checkVersion(boolean updateNotify){
        this.updateNotify = updateNotify;
        // The flag is kept on the instance because the 104 reply reads it there.
        new VersionNetwork(this, 104).fetchVersion(updateNotify);
    }

    public void checkInSilently(){
        if(context == null){
            return;
        }
        new DeviceNetwork(this, 102).fetchOnlineUsers();
    }

    public void shareToQQ(ShareHelper helper, ShareModel share){
        if(context == null || !(context instanceof Activity)){
            return;
        }
        if(share == null){
            return;
        }
        // QQ sharing accepts either QQ package, while Qzone below accepts only the full QQ
        // package.
        if(AppUtils.isPackageInstalled(context, "com.tencent.mobileqq") || AppUtils.isPackageInstalled(context, "com.tencent.qqlite")){
            if(helper == null){
                helper = new ShareHelper();
            }
            helper.shareToQq(context, share);
        }else{
            ToastUtil.showLong(context, "没有安装QQ");
        }
    }

    public void reportDeviceInfo(){
        // A null callback and code -1 mean no reply is handled here, and unlike the other requests
        // this one runs without a context check.
        new DeviceNetwork(null, -1).sendDeviceInfo("Android "+ Build.VERSION.RELEASE, AppUtils.getDeviceId(), AppUtils.getVersionName(), Build.MANUFACTURER, Build.MODEL);
    }

    public void shareToQzone(ShareHelper helper, ShareModel share){
        if(context == null || !(context instanceof Activity)){
            return;
        }
        if(share == null){
            return;
        }
        if(AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")){
            if(helper == null){
                helper = new ShareHelper();
            }
            helper.shareToQzone(context, share);
        }else{
            ToastUtil.showLong(context, "没有安装QQ");
        }
    }

    /**
     * For xiaomi push
     */
    public void registerPush(){
        if(context == null){
            return;
        }
        // The registration id is read through the application context and sent with code 103,
        // whose reply needs no further work.
        String regid = MiPushClient.getRegId(AppApplication.getAppContext());
        new XiaomiBindNetwork(this, 103).bindXiaomi(regid);
    }

    public void shareToWeChat(ShareHelper helper, ShareModel share){
        if(context == null || !(context instanceof Activity)){
            return;
        }
        if(share == null){
            return;
        }
        if(AppUtils.isPackageInstalled(context, "com.tencent.mm")){
            if(helper == null){
                helper = new ShareHelper();
            }
            helper.shareToWeChat(context, share);
        }else{
            ToastUtil.showLong(context, "没有安装微信");
        }
    }

    public void fetchShareTemplate(){
        if(context == null){
            return;
        }
        // Code 110 makes the reply overwrite the shared share texts.
        new ShareNetwork(this, 110).fetchShare();
    }

    public void shareToWeChatMoments(ShareHelper helper, ShareModel share){
        if(context == null || !(context instanceof Activity)){
            return;
        }
        if(share == null){
            return;
        }
        if(AppUtils.isPackageInstalled(context, "com.tencent.mm")){
            if(helper == null){
                helper = new ShareHelper();
            }
            // Moments sharing calls the helper's friends method after the same WeChat package
            // check.
            helper.shareToWeChatFriends(context, share);
        }else{
            ToastUtil.showLong(context, "没有安装微信");
        }
    }

    public void uploadPendingCrashLogs(){
        if(context == null) return;
        // Logs are read through the application context, even though the null check above is on
        // this instance's context.
        List<CrashLog> logs = DbManager.getInstance(AppApplication.getAppContext())
                .getCrashLogs();
        if(AppUtils.isEmpty(logs)){
            return;
        }
        // Both counters start again, so a second call on the same instance counts only its own
        // successes against its own total.
        totalCrashLogs = logs.size();
        uploadedCrashLogs = 0;
        // Every log goes out as its own request with code 111, and each successful reply is
        // counted in onHttpResult.
        for (CrashLog log : logs) {
            new CrashLogNetwork(this, 111).sendCrashLog(log);
        }
    }
}
