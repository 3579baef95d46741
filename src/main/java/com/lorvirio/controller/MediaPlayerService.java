package com.lorvirio.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvirio.model.Alarm;

/**
 * Started by PlayAlarmReceiver with START_PLAY and the alarm under "alarm_object" to ring that
 * alarm; started without START_PLAY (on boot, from the alarm list) to arm again every stored alarm
 * that is switched on.
 */
public class MediaPlayerService extends Service {

    public static final String START_PLAY = "start_play";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmsManager alarmsManager = new AlarmsManager(this);
        // A null intent, as when the system restarts the service, also takes the re-arm path.
        if (intent != null && intent.getBooleanExtra(START_PLAY, false)) {
            alarmsManager.playMusic((Alarm) intent.getSerializableExtra("alarm_object"));
        } else {
            // registerAlarm sets an active alarm and cancels an inactive one.
            for (Alarm alarm : alarmsManager.getAllAlarms()) {
                alarmsManager.registerAlarm(alarm);
            }
        }
        // The base class's return value decides whether the system restarts the service.
        return super.onStartCommand(intent, flags, startId);
    }
}
