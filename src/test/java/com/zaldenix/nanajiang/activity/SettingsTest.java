/*
 * Exercises the settings and feedback screens against a StubServer created with each test
 * instance; @Before points Constants.BASE_URL and HostUtils.dnsServer at it and @After stops it.
 * The first test follows a click on the voice switch into preferences and a broadcast, then
 * follows the version-check row through a dialog to a started download service. The second fills
 * the feedback form one field at a time and checks the toast for each gap, until a complete form
 * posts once and finishes the activity.
 */
package com.zaldenix.nanajiang.activity;

import android.app.Application;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings: voice switch, version check then download; feedback: toasts for blanks, then send and close. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = StubServer.start();

    @Before
    public void useServer() {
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
        // Passing true as the default means a false result can only come from a value the click
        // stored.
        assertFalse(AppPreferences.getInstance(app).getBoolean("nnj.voice.enabled", true));
        // Index 0 expects the switch's broadcast to be the first one sent in this test.
        Intent voice = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("nanajiang.receiver.wallpaper.on.off.voice", voice.getAction());
        assertFalse(voice.getBooleanExtra("voice", true));

        settings.findViewById(R.id.check_new_version_layout).performClick();
        // The dialog only appears once the version reply has arrived, so the test polls for it
        // before confirming.
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        // The download service is started with the file location in its "path" extra, which must
        // end in the apk name.
        assertTrue(shadowOf(app).getNextStartedService().getStringExtra("path").endsWith("nanajiang-2.apk"));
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
        // Content is filled but the contact holds only spaces: the whitespace-only contact still
        // counts as blank.
        mail.setText("  ");
        advice.findViewById(R.id.send_advice_btn).performClick();
        assertEquals(advice.getString(R.string.toast_contact_not_fill), ShadowToast.getTextOfLatestToast());

        mail.setText("nana@example.com");
        advice.findViewById(R.id.send_advice_btn).performClick();
        // Finishing signals the send went through; the POST count is checked only after it.
        Await.until(advice::isFinishing);
        assertEquals(1, server.received("POST", "v0.2/feedbacks").size());
    }
}
