/*
 * Sends the broadcasts the push service would send and checks what the app's receiver does with
 * them: the notifications it posts, the update flag in AppPreferences, and the registration, alias
 * and accept-time values it keeps in private fields. Every helper goes through broadcast, so each
 * message has been handled before the next line runs.
 */
package com.xiaomi.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaldenix.nanajiang.activity.MainActivityV2;
import com.zaldenix.nanajiang.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push intents, as the push service broadcasts them, reach the declared receiver through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class MyXiaomiMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        // setPackage keeps delivery inside this app, and idling the main looper runs the receiver
        // before the helper returns.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    private void push(String json) {
        // A pass-through message whose content is the JSON with type, title and description.
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("message_type", "pass_through").putExtra("content", json));
    }

    private void command(String command, long resultCode, String... arguments) {
        // A command result: result_code 0 marks success, and the arguments go as a string list.
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", command)
                .putExtra("result_code", resultCode)
                .putStringArrayListExtra("command_arguments", new ArrayList<>(Arrays.asList(arguments))));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messageBecomesNotificationReopeningMainScreen() {
        push("{\"type\":100,\"title\":\"新活动\",\"description\":\"来看看\"}");
        // Type 100 is posted under id 100001, which the reopen intent also carries as
        // notifyTypeId.
        Notification notification = notifications().getNotification(100001);
        assertEquals("新活动", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivityV2.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra("from_notify", false));
        assertEquals(100001, reopen.getIntExtra("notifyTypeId", 0));
    }

    @Test
    public void upgradeMessageSetsUpdateFlag() {
        push("{\"type\":101,\"title\":\"新版本\",\"description\":\"2.0\"}");
        // Type 101 sets the update flag and posts exactly one notification, under id 100002.
        assertTrue(AppPreferences.getInstance(app).getBoolean("noti.update", false));
        assertEquals(1, notifications().size());
        assertEquals(100002, shadowOf(notifications().getNotification(100002).contentIntent)
                .getSavedIntent().getIntExtra("notifyTypeId", 0));
    }

    @Test
    public void notificationsOffShowsNone() {
        // AppPreferences keeps one instance for the whole run, so the setting is put back.
        AppPreferences.getInstance(app).putBoolean("noti.allow", false);
        try {
            push("{\"type\":100,\"title\":\"新活动\",\"description\":\"来看看\"}");
            assertEquals(0, notifications().size());
        } finally {
            AppPreferences.getInstance(app).putBoolean("noti.allow", true);
        }
    }

    @Test
    public void commandResultsRecordedOnlyOnSuccess() throws Exception {
        command("register", 0L, "reg-1");
        command("set-alias", 0L, "nana");
        // A failed set-alias with code 22022 must leave the alias from the successful one.
        command("set-alias", 22022L, "other");
        // Of the two accept-time arguments, the second is kept as the end time.
        command("accept-time", 0L, "08:00", "22:00");
        Intent any = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        // Reads the fields of the first receiver that the application holds for this action.
        Object receiver = shadowOf(app).getReceiversForIntent(any).get(0);
        assertEquals("reg-1", field(receiver, "mRegId"));
        assertEquals("nana", field(receiver, "mAlias"));
        assertEquals("22:00", field(receiver, "mEndTime"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks the field up on MyXiaomiMessageReceiver itself, so it must be declared there and
        // not in a parent class.
        Field field = MyXiaomiMessageReceiver.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
