package com.zaldenix.nanajiang.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.widget.PickerView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PredictionInputActivityTest {

    /**
     * A fresh test process as far as the app's singletons go: no preferences instance of an earlier
     * test's application, and ButterKnife taking clicks again (its re-enable post dies with the
     * earlier test's looper).
     */
    static void freshStatics() throws Exception {
        // Dropping the singleton makes getInstance build one for this test's application.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Re-enables clicks directly, since no looper will run the re-enable post.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @Before
    public void setUp() throws Exception {
        freshStatics();
    }

    private static PredictionInputActivity openFromSettings() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.prediction_input_layout).performClick();
        return Robolectric.buildActivity(PredictionInputActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Drags a picker by the given number of rows (positive is downwards) and lets it settle. */
    static void drag(View picker, float rows) {
        // Converts rows to pixels: 36 dp, 108 px at a density of 3.
        float row = 36 * picker.getResources().getDisplayMetrics().density;   // PickerView's row distance
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 + rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 + rows * row, 0));
        // Settling is waited out in real time, 400 ms, not in looper time.
        final long end = System.currentTimeMillis() + 400;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    /** A tap, then the main looper runs, as between a user's taps (ButterKnife debounces clicks). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(String key) {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    private static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void dayListFollowsYearAndMonthAndConstellationIsStored() {
        PredictionInputActivity activity = openFromSettings();
        // -100 rows runs past the end and stops at this year.
        drag(activity.year_pv, -100);   // to the last year, this one
        // Back down to 2016, e.g. 8 rows in 2024.
        drag(activity.year_pv, THIS_YEAR - 2016);
        drag(activity.month_pv, 6);     // from the restored 8 up to 2
        // 2016 is a leap year, so the last day is the 29th.
        drag(activity.date_pv, -100);   // to the last day of February 2016
        tap(activity.rl_save_input);
        assertEquals("2016年2月29日", stored("birthday"));
        assertEquals("双鱼座", stored("userConstellation"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void birthdayAndGenderAreSavedAndRestored() {
        PredictionInputActivity first = openFromSettings();
        drag(first.month_pv, -3);       // only the month, 8 to 11; the days become November's at its middle day
        tap(first.findViewById(R.id.tr_gender_female));
        tap(first.rl_save_input);
        assertEquals(THIS_YEAR + "年11月16日", stored("birthday"));

        PredictionInputActivity second = openFromSettings();
        // Saving again without changes keeps the restored birthday and gender.
        tap(second.rl_save_input);
        assertEquals(THIS_YEAR + "年11月16日", stored("birthday"));
        assertEquals("天蝎座", stored("userConstellation"));
        // The female choice is stored as true.
        assertTrue(AppPreferences.getInstance(second).getBoolean("gender", false));
    }

    @Test
    public void restoredBirthdayOffersTheDaysOfItsOwnMonth() {
        // a month whose length differs from the current month's
        boolean february = Calendar.getInstance().get(Calendar.MONTH) == Calendar.FEBRUARY;
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .putString("birthday", february ? "2015年4月10日" : "2015年2月10日");
        PredictionInputActivity activity = openFromSettings();
        drag(activity.date_pv, -100);   // to the last day
        tap(activity.rl_save_input);
        // 2015 is not a leap year: February ends on the 28th.
        assertEquals(february ? "2015年4月30日" : "2015年2月28日", stored("birthday"));
    }

    /** Selection rule of PickerView: nearest row on release, stops at the ends, setSelected reports. */
    @Test
    public void pickerSelectsNearestRowAndStopsAtEnds() {
        PickerView picker = new PickerView(RuntimeEnvironment.getApplication());
        final List<String> chosen = new ArrayList<String>();
        picker.setOnSelectListener(chosen::add);
        picker.setData(Arrays.asList("a", "b", "c", "d", "e"));   // middle: "c"
        // 0.4 rows snaps back to "c". 0.6 rows reaches "b". -2.6 rows moves three rows down the
        // list, b to e. -10 stops at "e". +10 stops at "a".
        drag(picker, 0.4f);
        drag(picker, 0.6f);
        drag(picker, -2.6f);
        drag(picker, -10);
        drag(picker, 10);
        picker.setSelected("d");
        // A value not in the list reports nothing.
        picker.setSelected("x");
        assertEquals(Arrays.asList("c", "b", "e", "e", "a", "d"), chosen);
    }
}
