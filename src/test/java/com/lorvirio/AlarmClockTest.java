/*
 * Drives the alarm clock end to end by clicking through its screens, then checks the stored Alarm,
 * the AlarmManager alarms aimed at PlayAlarmReceiver and the last created MediaPlayer. Helpers
 * share app and player, both set in setUp. For a screen, open must come before save, since save
 * hands back the result under the intent that open started. Request codes are base * 10 + weekday
 * + 1 for each chosen day, with Monday as 0, and base * 10 for an alarm with no day.
 */
package com.lorvirio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.controller.AlarmsManager;
import com.lorvirio.controller.MediaHelper;
import com.lorvirio.controller.MediaPlayerService;
import com.lorvirio.controller.MusicPalyerTest;
import com.lorvirio.controller.PlayAlarmReceiver;
import com.lorvirio.model.Alarm;
import com.lorvirio.view.activity.AlarmAListActivityV2;
import com.lorvirio.view.activity.AlarmDayChooseActivity;
import com.lorvirio.view.activity.AlarmLazySleepActivity;
import com.lorvirio.view.activity.AlarmMusicChooseActivity;
import com.lorvirio.view.activity.AlarmSettingActivity;
import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.widget.PickerView;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {

    private static final int[] DAY_ROWS = {R.id.rl_choose_monday, R.id.rl_choose_tuesday, R.id.rl_choose_wednesday,
            R.id.rl_choose_thursday, R.id.rl_choose_friday, R.id.rl_choose_saturday, R.id.rl_choose_sunday};

    private Application app;
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DbManager and MediaHelper keep one instance per process, bound to the first test's
        // application: each test starts them afresh.
        clear(DbManager.class, "instance");
        clear(MediaHelper.class, "mediaHelper");
        // An asset's data source is known by its offset in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Every MediaPlayer created during a test is caught here, so player is the most recent
        // one; tests read it only after the code under test has created it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    private static void clear(Class<?> type, String singleton) throws Exception {
        Field field = type.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    private DataSource sound(String path) throws Exception {
        AssetFileDescriptor fd = app.getAssets().openFd(path);
        DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // The shadow player only accepts sources with registered media info: here 120000 ms long
        // and prepared without delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(120000, 0));
        return source;
    }

    /** Request code to trigger time of every scheduled alarm clock. */
    private Map<Integer, Long> scheduled() {
        // Sorted by request code, so it prints in order when compared with an expected map and the
        // assertion fails.
        Map<Integer, Long> codes = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms not aimed at PlayAlarmReceiver are left out.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(PlayAlarmReceiver.class.getName())) {
                codes.put(shadowOf(alarm.operation).getRequestCode(), alarm.triggerAtTime);
            }
        }
        return codes;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the view that opens a screen for result, runs that screen and returns it. */
    private static <T extends Activity> T open(Activity parent, int viewId, Class<T> screen) {
        parent.findViewById(viewId).performClick();
        // Takes the start that the click recorded and builds the screen from that intent, so it
        // sees the same extras; setup runs it through create, start and resume.
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void save(Activity parent, Activity screen, int saveId) {
        screen.findViewById(saveId).performClick();
        // Hands the screen's result code and data back to the parent as the answer to the request
        // made with the screen's starting intent, so the screen must have been opened by open.
        shadowOf(parent).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static long at(int daysAhead, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Days are added before the time is set, so at(1, 6, 45) gives tomorrow at 06:45:00.000 in
        // the default time zone.
        c.add(Calendar.DAY_OF_YEAR, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today at hour:minute if that is still ahead, else the same time next week. */
    private static long weekly(int hour, int minute) {
        // At 08:00, weekly(6, 45) is next week's 06:45 and weekly(9, 0) is today's 09:00.
        return at(0, hour, minute) > System.currentTimeMillis() ? at(0, hour, minute) : at(7, hour, minute);
    }

    /** Runs the latest start of MediaPlayerService that asked (or did not ask) to play. */
    private void startPlayerService(boolean play) {
        Intent start;
        // Consumes recorded service starts until it reaches one for MediaPlayerService with the
        // wanted START_PLAY value, so earlier starts from the list or a boot are skipped.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(MediaPlayerService.class.getName())
                || start.getBooleanExtra(MediaPlayerService.START_PLAY, false) != play);
        // Runs that start by hand with flags 0 and start id 1, since Robolectric only records
        // started services.
        Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1);
    }

    private static View row(AlarmAListActivityV2 list, int id) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle_test);
        return rows.getChildAt(0).findViewById(id);
    }

    @Test
    public void addEditSwitchRingAndDelete() throws Exception {
        DataSource ringtone = sound("nana_cn/sounds/C17.mp3");
        // Calendar counts Sunday as 1 through Saturday as 7: Monday 2 gives 0, and Sunday 1 gives
        // 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 as Alarm counts
        int tomorrow = (today + 1) % 7;

        AlarmAListActivityV2 list = Robolectric.buildActivity(AlarmAListActivityV2.class).setup().get();
        AlarmSettingActivity setting = open(list, R.id.add_clock_btn, AlarmSettingActivity.class);
        ((PickerView) setting.findViewById(R.id.hour_pv)).setSelected("6");
        ((PickerView) setting.findViewById(R.id.minute_pv)).setSelected("45");
        AlarmDayChooseActivity days = open(setting, R.id.rl_setting_choose_day, AlarmDayChooseActivity.class);
        // Tapping a row selects that day; today and tomorrow are picked so that both a possibly
        // next-week time and a next-day time get checked.
        days.findViewById(DAY_ROWS[today]).performClick();
        days.findViewById(DAY_ROWS[tomorrow]).performClick();
        save(setting, days, R.id.iv_save_alarm_days);
        AlarmLazySleepActivity snooze = open(setting, R.id.rl_setting_snooze, AlarmLazySleepActivity.class);
        snooze.findViewById(R.id.rl_lazy_time_10).performClick();
        save(setting, snooze, R.id.iv_save_alarm_lazy_time);
        AlarmMusicChooseActivity music = open(setting, R.id.rl_setting_ringtone, AlarmMusicChooseActivity.class);
        ((RecyclerView) music.findViewById(R.id.clock_music_choose_recycleview)).getChildAt(2)
                .findViewById(R.id.rl_music).performClick();
        save(setting, music, R.id.iv_save_alarm_music);
        ((SeekBar) setting.findViewById(R.id.seek_bar_change_volume)).setProgress(80);
        // Saving returns the setting screen's result to the list, which stores and schedules the
        // alarm; idle lets the list's posted work run before the checks.
        save(list, setting, R.id.iv_save_alarm);
        idle();

        assertEquals("06:45", ((TextView) row(list, R.id.time_of_clock)).getText().toString());
        Alarm stored = DbManager.getInstance(app).getAlarms().get(0);
        // 600000 ms is the ten minutes chosen on the snooze screen.
        assertEquals(600000, stored.getLazyTime());
        assertEquals("17", stored.getMusicPath());
        assertEquals(80f, stored.getVolume(), 0f);
        int base = stored.getBaseRequestCode();
        Map<Integer, Long> expected = new TreeMap<>();
        // Each chosen day gets its own code: with base 5 on a Wednesday (2), today is 53 and
        // tomorrow 54.
        expected.put(base * 10 + today + 1, weekly(6, 45));
        expected.put(base * 10 + tomorrow + 1, at(1, 6, 45));
        assertEquals(expected, scheduled());

        // editing re-schedules under the same codes
        setting = open(list, R.id.ll_tv_times, AlarmSettingActivity.class);
        ((PickerView) setting.findViewById(R.id.hour_pv)).setSelected("7");
        // Only the hour changes; the puts below replace the times under the same two keys, so any
        // extra code would fail the comparison.
        save(list, setting, R.id.iv_save_alarm);
        expected.put(base * 10 + today + 1, weekly(7, 45));
        expected.put(base * 10 + tomorrow + 1, at(1, 7, 45));
        assertEquals(expected, scheduled());
        // The stored hour can update later than the schedule, so this polls until it reads 7.
        Await.until(() -> DbManager.getInstance(app).getAlarms().get(0).getHour() == 7);

        // the switch turns it off and on
        row(list, R.id.setting_clock_active).performClick();
        // Switching off cancels both codes; switching on arms the same codes at the same times
        // again.
        assertTrue(scheduled().isEmpty());
        row(list, R.id.setting_clock_active).performClick();
        assertEquals(expected, scheduled());

        // the broadcast makes the service ring the ringtone at the volume, and re-arms it next week
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires only today's alarm, so only that code should be re-armed for next week.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == base * 10 + today + 1) {
                shadowOf(alarmManager).fireAlarm(alarm);
            }
        }
        idle();
        // The fired alarm leads to a start of MediaPlayerService with START_PLAY true; that start
        // is run here.
        startPlayerService(true);
        idle();
        ShadowMediaPlayer ringing = shadowOf(player);
        assertEquals(ringtone, ringing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
        // A stored volume of 80 reaches the player as 0.8.
        assertEquals(0.8f, ringing.getLeftVolume(), 0.001f);
        assertTrue(player.isLooping());
        // The re-armed time is checked to within a second of 07:45 seven days ahead.
        assertEquals((double) at(7, 7, 45), scheduled().get(base * 10 + today + 1), 1000);
        // A minute of looper time passes; by then the player must have been released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(ShadowMediaPlayer.State.END, ringing.getState());

        // delete removes it everywhere
        row(list, R.id.delete_clock_btn).performClick();
        idle();
        assertTrue(scheduled().isEmpty());
        assertEquals(0, list.adapter.getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_clock_bg).getVisibility());
        Await.until(() -> DbManager.getInstance(app).getAlarms().isEmpty());
    }

    @Test
    public void oneShotRingsOnceThenStaysOff() throws Exception {
        DataSource ringtone = sound("nana_cn/sounds/C17.mp3");
        // No day flag is set, so the alarm rings once; it is saved active, and the test checks
        // that ringing turns that off.
        Alarm once = new Alarm(1L, 8, 15, false, false, false, false, false, false, false, "", "17", true, 0, 50);
        DbManager.getInstance(app).saveAlarm(once);
        // Opening the list arms stored alarms and starts the player service without play, which is
        // consumed next so that the later lookup finds the start that plays.
        Robolectric.buildActivity(AlarmAListActivityV2.class).setup();
        startPlayerService(false);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            shadowOf(alarmManager).fireAlarm(alarm);
        }
        idle();
        startPlayerService(true);
        assertEquals(ringtone, shadowOf(player).getDataSource());
        // After ringing, the stored alarm is marked inactive; this polls because the write may
        // land later.
        Await.until(() -> !DbManager.getInstance(app).getAlarm(1L).isActive());

        // neither the list nor a boot arms it again, and its row is greyed
        AlarmAListActivityV2 list = Robolectric.buildActivity(AlarmAListActivityV2.class).setup().get();
        // Reopening the list and the boot broadcast each start the service without play, and
        // neither may schedule the inactive alarm.
        startPlayerService(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        startPlayerService(false);
        assertTrue(scheduled().isEmpty());
        assertEquals(app.getResources().getColor(R.color.common_grey_text_color),
                ((TextView) row(list, R.id.time_of_clock)).getCurrentTextColor());

        // a new alarm shown in the freed row is not grey
        row(list, R.id.delete_clock_btn).performClick();
        idle();
        // A new alarm with default settings takes the deleted one's row, and its time must be
        // drawn in the normal colour rather than the grey left from before.
        save(list, open(list, R.id.add_clock_btn, AlarmSettingActivity.class), R.id.iv_save_alarm);
        idle();
        assertEquals(app.getResources().getColor(R.color.common_normal_text_color),
                ((TextView) row(list, R.id.time_of_clock)).getCurrentTextColor());
    }

    @Test
    public void bootRearmsStoredActiveAlarms() {
        // The first day flag is Monday, as the asserts below show; the second alarm is stored
        // inactive.
        Alarm monday = new Alarm(1L, 6, 30, true, false, false, false, false, false, false, "", "16", true, 0, 50);
        Alarm off = new Alarm(2L, 9, 0, false, false, false, false, false, false, false, "", "16", false, 0, 50);
        int base = DbManager.getInstance(app).saveAlarm(monday);
        DbManager.getInstance(app).saveAlarm(off);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        startPlayerService(false);
        // Only the active alarm is armed, under base * 10 + 0 + 1 for Monday.
        assertEquals(Collections.singleton(base * 10 + 1), scheduled().keySet());
        long next = scheduled().get(base * 10 + 1);
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(next);
        assertEquals(Calendar.MONDAY, ring.get(Calendar.DAY_OF_WEEK));
        assertEquals(6, ring.get(Calendar.HOUR_OF_DAY));
        assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + 7 * 86400000L);
    }

    @Test
    public void oneShotRingsTodayOrTomorrow() {
        Calendar now = Calendar.getInstance();
        int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Runs only between 00:03 and 23:56, so one minute earlier and two minutes later both fall
        // on today; at 10:30 (630) the alarms are 10:29 and 10:32.
        Assume.assumeTrue(minuteOfDay > 2 && minuteOfDay < 1437);
        AlarmsManager manager = new AlarmsManager(app);
        Alarm passed = new Alarm(1L, (minuteOfDay - 1) / 60, (minuteOfDay - 1) % 60,
                false, false, false, false, false, false, false, "", "15", true, 0, 50);
        passed.setBaseRequestCode(3);
        Alarm ahead = new Alarm(2L, (minuteOfDay + 2) / 60, (minuteOfDay + 2) % 60,
                false, false, false, false, false, false, false, "", "15", true, 0, 50);
        ahead.setBaseRequestCode(4);
        manager.registerAlarm(passed);
        manager.registerAlarm(ahead);
        // Base codes 3 and 4 give keys 30 and 40, since an alarm with no day adds nothing to base
        // * 10.
        Map<Integer, Long> codes = scheduled();
        // A time already passed today rings tomorrow; a time still ahead rings today.
        assertEquals(at(1, passed.getHour(), passed.getMinute()), (long) codes.get(30));
        assertEquals(at(0, ahead.getHour(), ahead.getMinute()), (long) codes.get(40));
    }

    @Test
    public void snoozeAndRingtoneScreensOpenedWithoutAnAlarmReturnTheChoice() throws Exception {
        sound("nana_cn/sounds/C17.mp3");
        AlarmLazySleepActivity snooze = Robolectric.buildActivity(AlarmLazySleepActivity.class).setup().get();
        snooze.findViewById(R.id.rl_lazy_time_10).performClick();
        snooze.findViewById(R.id.iv_save_alarm_lazy_time).performClick();
        // Without an alarm passed in, the screen still puts its Alarm under alarm_set, holding the
        // ten-minute choice as 600000 ms.
        assertEquals(600000, ((Alarm) shadowOf(snooze).getResultIntent().getSerializableExtra("alarm_set")).getLazyTime());
        AlarmMusicChooseActivity music = Robolectric.buildActivity(AlarmMusicChooseActivity.class).setup().get();
        ((RecyclerView) music.findViewById(R.id.clock_music_choose_recycleview)).getChildAt(2)
                .findViewById(R.id.rl_music).performClick();
        music.findViewById(R.id.iv_save_alarm_music).performClick();
        assertEquals("17", ((Alarm) shadowOf(music).getResultIntent().getSerializableExtra("alarm_set")).getMusicPath());
    }

    @Test
    public void aPlayerStartedByUrlPlaysOncePrepared() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://example.com/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPalyerTest test = new MusicPalyerTest();
        // player is the one MusicPalyerTest created in its constructor, caught by the listener
        // from setUp; EMULATE makes calls made in a wrong state act as they would on a device
        // instead of being ignored.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(test.startNewPlay("http://example.com/a.mp3"));
        // Preparation runs through the looper, so the start is only seen after idling.
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
