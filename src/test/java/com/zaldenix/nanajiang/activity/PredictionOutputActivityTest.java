package com.zaldenix.nanajiang.activity;

import android.os.Looper;
import android.view.View;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ListXingzuoData.XingzuoData;
import com.zaldenix.nanajiang.network.JsonMapper;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PredictionOutputActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        PredictionInputActivityTest.freshStatics();
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("userConstellation", "双鱼座");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PredictionOutputActivity openFromSettings() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.prediction_output_layout).performClick();
        return Robolectric.buildActivity(PredictionOutputActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static String stored(String key) {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    @Test
    public void fetchesAndShowsUserSignThenShowsItFromTheDayCache() throws Exception {
        PredictionOutputActivity first = openFromSettings();
        assertNotEquals(View.VISIBLE, first.mPredtionInfoLayout.getVisibility());
        PredictionInputActivityTest.tap(first.mPredectionBtn);
        Await.until(() -> stored("xingzuoList") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, first.mPredtionInfoLayout.getVisibility());

        String pisces = null;
        for (XingzuoData data : JsonMapper.fromJson(stored("xingzuoList"), XingzuoData[].class)) {
            if (data.getName().equals("双鱼座")) {
                pisces = "　　" + data.getSummary();
            }
        }
        assertEquals(pisces, first.text.getText().toString());
        assertEquals(1, server.received("GET", "v0.2/constellation").size());

        PredictionOutputActivity second = openFromSettings();
        assertEquals(View.VISIBLE, second.mPredtionInfoLayout.getVisibility());
        assertEquals(pisces, second.text.getText().toString());
        assertEquals(1, server.received("GET", "v0.2/constellation").size());
    }

    @Test
    public void failedRequestLeavesPanelHidden() {
        StubServer stopped = StubServer.start();
        stopped.stop();
        Constants.BASE_URL = stopped.baseUrl();
        PredictionOutputActivity activity = openFromSettings();
        PredictionInputActivityTest.tap(activity.mPredectionBtn);
        Await.until(() -> ShadowLog.getLogsForTag("Volley").stream()
                .anyMatch(item -> item.msg.startsWith("HTTP Code 0")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(View.VISIBLE, activity.mPredtionInfoLayout.getVisibility());
        assertNull(stored("SimpleDate"));
    }
}
