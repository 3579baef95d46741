/*
 * Drives the prediction output screen through Robolectric against a StubServer. Each test opens
 * the screen from the settings screen, then either taps the predict button or scrolls the card
 * strip. It waits until the constellation list lands in AppPreferences under xingzuoList and
 * compares the shown text with the summary rebuilt from that stored list. Request counts read back
 * from the server show whether a later opening reused the stored list instead of asking again.
 * Preferences are shared between tests, so the first-user test clears them itself before relying
 * on their absence.
 */
package com.zaldenix.nanajiang.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ListXingzuoData.XingzuoData;
import com.zaldenix.nanajiang.network.JsonMapper;
import com.zaldenix.nanajiang.util.HostUtils;
import com.zaldenix.nanajiang.widget.mCoverFlow.CardModel;
import com.zaldenix.nanajiang.widget.mCoverFlow.CoverFlowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PredictionOutputActivityTest {

    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so one test's received
     * requests never count in another's totals.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        PredictionInputActivityTest.freshStatics();
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
        // Seeds the stored sign: with it, tapping predict fetches at once, while the test that
        // clears preferences sees the same tap open the birthday input instead.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("userConstellation", "双鱼座");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reaches the output screen the way a user does: it clicks the settings row, takes the intent
     * that click started and builds the activity from it, so whatever that intent carries is
     * present.
     */
    private static PredictionOutputActivity openFromSettings() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.prediction_output_layout).performClick();
        return Robolectric.buildActivity(PredictionOutputActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * A missing key comes back as null here, which fetched() and the failed-request test both rely
     * on.
     */
    private static String stored(String key) {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    /**
     * The panel starts hidden, one tap fetches and shows the seeded sign's summary, and a second
     * opening shows the same text while the server has still seen a single constellation GET.
     */
    @Test
    public void fetchesAndShowsUserSignThenShowsItFromTheDayCache() throws Exception {
        PredictionOutputActivity first = openFromSettings();
        assertNotEquals(View.VISIBLE, first.mPredtionInfoLayout.getVisibility());
        PredictionInputActivityTest.tap(first.mPredectionBtn);
        fetched();
        assertEquals(View.VISIBLE, first.mPredtionInfoLayout.getVisibility());

        String pisces = summaryOf("双鱼座");
        assertEquals(pisces, first.text.getText().toString());
        // One request so far; finding the same count after the second opening proves that opening
        // did not refetch.
        assertEquals(1, server.received("GET", "v0.2/constellation").size());

        PredictionOutputActivity second = openFromSettings();
        assertEquals(View.VISIBLE, second.mPredtionInfoLayout.getVisibility());
        assertEquals(pisces, second.text.getText().toString());
        assertEquals(1, server.received("GET", "v0.2/constellation").size());
    }

    /** The summary the panel shows for a sign, from the list the fetch stored. */
    private static String summaryOf(String sign) throws Exception {
        // Parses the stored JSON as an array and returns null when no entry has that name, which
        // then fails the callers' equality checks.
        for (XingzuoData data : JsonMapper.fromJson(stored("xingzuoList"), XingzuoData[].class)) {
            if (data.getName().equals(sign)) {
                // The panel text starts with two ideographic spaces before the summary, so the
                // expected string adds them as well.
                return "　　" + data.getSummary();
            }
        }
        return null;
    }

    /**
     * Waits in two stages: first until the background fetch has stored the list, then two seconds
     * of main-looper time so the callbacks posted to the UI thread have run before any view is
     * read.
     */
    private static void fetched() {
        Await.until(() -> stored("xingzuoList") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * With preferences empty, tapping predict opens the birthday input instead of fetching. Saving
     * after the month drag stores the derived sign, and the second tap on the same output activity
     * then fetches and shows it.
     */
    @Test
    public void firstUserSetsBirthdayThenSeesOwnSign() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        PredictionOutputActivity output = openFromSettings();
        PredictionInputActivityTest.tap(output.mPredectionBtn);
        PredictionInputActivity input = Robolectric.buildActivity(PredictionInputActivity.class,
                shadowOf(output).getNextStartedActivity()).setup().get();
        PredictionInputActivityTest.drag(input.month_pv, -4);   // 8 to 12: December 16
        PredictionInputActivityTest.tap(input.rl_save_input);
        // The save tap writes the sign before returning, so no wait is needed before reading it.
        assertEquals("射手座", stored("userConstellation"));

        PredictionInputActivityTest.tap(output.mPredectionBtn);
        fetched();
        assertEquals(summaryOf("射手座"), output.text.getText().toString());
    }

    /**
     * Swipes the card strip before any fetch has run, then checks that the panel shows the sign of
     * whichever card ended centred, not the seeded one.
     */
    @Test
    public void cardScrolledToBeforeTheFirstFetchIsShown() throws Exception {
        PredictionOutputActivity activity = openFromSettings();
        CoverFlowView cards = activity.coverFlowView;
        // The bitmap has the view's own size; Robolectric draws nothing by itself, so explicit
        // draw calls play the part of frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(cards.getWidth(), cards.getHeight(), Bitmap.Config.ARGB_8888));
        cards.draw(canvas);   // the first frame adds the border cards
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {   // slowly, about two cards to the left
            // Twenty moves of 5 px, 100 ms apart, drag 100 px over 2 s. The up event at 2100 ms
            // lands at the same x - 100, so no extra travel is added at release.
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x - step * 5, y, 0));
        }
        cards.draw(canvas);
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x - 100, y, 0));
        fetched();
        View middle = cards.getChildAt(0);   // the card whose centre is nearest the middle (cards overlap)
        for (int i = 1; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // Compares each child's horizontal centre with the view's middle x; on a tie the
            // earlier child is kept.
            if (Math.abs(card.getLeft() + card.getWidth() / 2f - x) < Math.abs(middle.getLeft() + middle.getWidth() / 2f - x)) {
                middle = card;
            }
        }
        // Adapter position, not child index, because it is used to index the activity's card list.
        int centred = cards.getChildAdapterPosition(middle);
        // cardModels is private, so it is read by reflection; the unchecked cast assumes it holds
        // CardModel items.
        Field models = PredictionOutputActivity.class.getDeclaredField("cardModels");
        models.setAccessible(true);
        String sign = ((List<CardModel>) models.get(activity)).get(centred).getTitle();

        // Guards against a drag that did not move the strip: the centred sign must differ from the
        // seeded one.
        assertNotEquals("双鱼座", sign);
        assertEquals(summaryOf(sign), activity.text.getText().toString());
    }

    /**
     * A server started and stopped at once gives a base URL with nothing listening. The test waits
     * for Volley to log HTTP code 0, idles the looper three seconds, then checks that the panel
     * stayed hidden and no SimpleDate was stored.
     */
    @Test
    public void failedRequestLeavesPanelHidden() {
        StubServer stopped = StubServer.start();
        stopped.stop();
        Constants.BASE_URL = stopped.baseUrl();
        PredictionOutputActivity activity = openFromSettings();
        PredictionInputActivityTest.tap(activity.mPredectionBtn);
        // A failure stores nothing to poll for, so Volley's log line is the signal that the
        // request has ended.
        Await.until(() -> ShadowLog.getLogsForTag("Volley").stream()
                .anyMatch(item -> item.msg.startsWith("HTTP Code 0")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(View.VISIBLE, activity.mPredtionInfoLayout.getVisibility());
        assertNull(stored("SimpleDate"));
    }
}
