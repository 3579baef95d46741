/*
 * Starts MediaPlayerService in response to broadcasts. On boot completion it starts the service
 * with no extras. For any other broadcast it reads the Alarm extra "alarm_object", logs its hour
 * and minute, and starts the service with START_PLAY set to true and the same Alarm attached.
 */
package com.lorvirio.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.util.LogUtil;

public class PlayAlarmReceiver extends BroadcastReceiver {
    public static final int RINGING_NOTIFICATION_ID1 = 1;
    public static final String TAG = PlayAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            onReboot(context);
        } else {
            // Any intent that is not a boot broadcast must carry an Alarm under this key, because
            // the cast and the getHour call rely on it.
            final Alarm alarm = (Alarm) intent.getSerializableExtra("alarm_object");
            final int hour = alarm.getHour();
            final int minute = alarm.getMinute();
            LogUtil.log("onReceive: 闹钟时间" + hour + "点" + minute + "分");
            Intent playMusicIntent = new Intent(context, MediaPlayerService.class);
            playMusicIntent.putExtra(MediaPlayerService.START_PLAY, true);
            //注意的是传进去的Alarm类需要实现序列化接口
            playMusicIntent.putExtra("alarm_object", alarm);
            // 启动音乐服务
            context.startService(playMusicIntent);


        }
    }

    /**
     * Unlike the alarm path, this sends neither START_PLAY nor an Alarm.
     */
    private void onReboot(final Context context) {
        // 启动音乐服务
        context.startService(new Intent(context, MediaPlayerService.class));
    }

}
