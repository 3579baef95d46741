/*
 * Sends real broadcast intents through Robolectric and checks each receiver's reaction by the
 * toast it shows. It covers boot completion, an explicit alarm intent, and an SMS_RECEIVED
 * broadcast carrying one hand-built PDU, whose sender and text must both appear in the toast.
 */
package com.zaldenix.nanajiang.receiver;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manifest's receivers, reached by the broadcasts the system sends. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String toastAfter(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Broadcast delivery and the receiver's toast happen on the main looper, so it is run
        // until idle before the latest toast is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bootAlarmAndSms() throws Exception {
        assertEquals("Alarm Set------------", toastAfter(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertEquals("Alarm Receiver is running-----", toastAfter(new Intent(app, AlarmReceiver.class)));

        // a GSM SMS-DELIVER PDU from 10086 with a UCS-2 body
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x05, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0x00, 0x08,
                0x62, 0x21, 0x31, 0x21, 0x43, 0x00, 0x23});
        byte[] body = "娜娜酱早安".getBytes("UTF-16BE");
        // One length byte comes before the user data: five UTF-16BE characters give 10 bytes, so
        // 10 is written.
        pdu.write(body.length);
        pdu.write(body);
        String text = toastAfter(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        assertTrue(text, text.contains("发件人是：10086") && text.contains("娜娜酱早安"));
    }
}
