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

/** The manifest's receivers, reached by broadcasts as the system sends them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootAndAlarmBroadcasts() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("Alarm Set------------"));
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        assertEquals("Alarm Receiver is running-----", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsShowsSenderAndText() throws Exception {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("10086", "娜娜酱早安")});
        app.sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(text, text.contains("发件人是：10086") && text.contains("娜娜酱早安"));
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body, as a phone receives it. */
    private static byte[] deliverPdu(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, (byte) sender.length(), (byte) 0x81});
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(new byte[]{0x00, 0x08, 0x62, 0x21, 0x31, 0x21, 0x43, 0x00, 0x23});
        byte[] text = body.getBytes("UTF-16BE");
        pdu.write(text.length);
        pdu.write(text);
        return pdu.toByteArray();
    }
}
