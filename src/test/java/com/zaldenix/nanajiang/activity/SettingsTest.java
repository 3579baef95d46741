package com.zaldenix.nanajiang.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (voice switch, version check and download) and the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void voiceSwitchThenVersionCheckDownloads() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.switch_on_speech).performClick();
        assertFalse(AppPreferences.getInstance(settings).getBoolean("nnj.voice.enabled", true));
        assertFalse(Constants.FIRST_LAUNCH);
        Intent voice = shadowOf(settings.getApplication()).getBroadcastIntents().get(0);
        assertEquals("nanajiang.receiver.wallpaper.on.off.voice", voice.getAction());
        assertFalse(voice.getBooleanExtra("voice", true));

        settings.findViewById(R.id.check_new_version_layout).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Await.until(() -> shadowOf(settings.getApplication()).peekNextStartedService() != null);
        assertTrue(shadowOf(settings.getApplication()).getNextStartedService().getStringExtra("path")
                .endsWith("nanajiang-2.apk"));
    }

    @Test
    public void feedbackNeedsContentAndContactThenSendsAndCloses() {
        SendAdviceActivity advice = Robolectric.buildActivity(SendAdviceActivity.class).setup().get();
        EditText content = advice.findViewById(R.id.comment_content);
        EditText mail = advice.findViewById(R.id.mail_info);

        mail.setText("nana@example.com");
        advice.findViewById(R.id.send_advice_btn).performClick();
        assertEquals(advice.getString(R.string.toast_feedback_not_fill), ShadowToast.getTextOfLatestToast());

        content.setText("想要更多衣服");
        mail.setText("  ");
        advice.findViewById(R.id.send_advice_btn).performClick();
        assertEquals(advice.getString(R.string.toast_contact_not_fill), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("POST", "v0.2/feedbacks").isEmpty());

        mail.setText("nana@example.com");
        advice.findViewById(R.id.send_advice_btn).performClick();
        Await.until(advice::isFinishing);
        assertTrue(server.received("POST", "v0.2/feedbacks").get(0).contains("contact=nana%40example.com"));
    }
}
