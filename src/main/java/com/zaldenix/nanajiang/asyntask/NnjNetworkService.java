/*
 * Runs as a started Android service that uploads the crash logs stored in the local database when
 * its intent carries the action "uploadCrashLogs". Each log is sent as a separate request with
 * code 101, and onHttpResult counts successes until they reach the number sent, then clears the
 * stored logs and stops; a failed reply stops the service at once and leaves the logs stored.
 */
package com.zaldenix.nanajiang.asyntask;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.model.CrashLog;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.network.CrashLogNetwork;
import com.zaldenix.nanajiang.util.AppUtils;

import java.util.List;

public class NnjNetworkService extends Service implements HttpResultCallback{
    /**
     * Set from the size of the log list just before the requests go out; the success count is
     * checked against it.
     */
    private int totalLogs = 0;
    private int uploadedCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so nothing is uploaded.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        if("uploadCrashLogs".equals(intent.getExtras().getString("action"))){
            uploadCrashLogs();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadCrashLogs(){
        List<CrashLog> logs = DbManager.getInstance(AppApplication.getAppContext())
                .getCrashLogs();
        if(AppUtils.isEmpty(logs)){
            //If queue is empty, stop self.
            this.stopSelf();
            return;
        }
        totalLogs = logs.size();
        for (CrashLog log : logs) {
            // All requests are fired in a row without waiting, so the replies arrive later through
            // onHttpResult.
            new CrashLogNetwork(this, 101).sendCrashLog(log);
        }
    }

    @Override
    public void onHttpResult(Object entity, int statusCode, int requestCode) {
        JsonData data = (JsonData) entity;
        if(statusCode != 200){
            Log.e("Volley", "HTTP Code " + statusCode + " catched in callback!!");
            // Stopping here happens before the clear below can run, so the logs stay stored for
            // the next start.
            this.stopSelf();
        }else{
            if(data.getCode() != 200){
                Log.e("Volley", data.getMessage() == null ? "" : data.getMessage());
                this.stopSelf();
            }else{
                if(requestCode == 101){
                    uploadedCount++;
                    if(uploadedCount >= totalLogs){
                        DbManager.getInstance(AppApplication.getAppContext()).clearCrashLogs();
                        Log.d("NnjNetworkService", "All crash logs have been uploaded -----------------------------");
                        this.stopSelf();
                    }
                }
            }
        }
    }
}
