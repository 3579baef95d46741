/*
 * Schedules, cancels and re-arms alarms through the system AlarmManager, and starts or stops their
 * sound through the shared MediaHelper object. setAlarm, usually reached through registerAlarm,
 * turns an Alarm into PendingIntent broadcasts to PlayAlarmReceiver, one per request code: the
 * alarm's one-shot code, or one code for each selected weekday. Each registration fires only once.
 * When an alarm rings, playMusic plays its sound; a repeating alarm then registers the same
 * weekday seven days ahead, and a one-shot alarm is marked inactive and saved through DbManager.
 * cancelAlarm can only remove what setAlarm registered because both build their PendingIntents
 * from the same request codes.
 */
package com.lorvirio.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmsManager {

    public final static String TAG = AlarmsManager.class.getSimpleName();
    AlarmManager alarmManager;
    Context context;

    public AlarmsManager(Context context) {
        this.context = context;
        // The context is kept for building intents and for DbManager and toast calls; the
        // AlarmManager service is looked up once here and reused by every scheduling call.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    //闹钟所在的这一周还剩下多少天
    private int HowmanyDaysLeftToLaunch(Calendar time, int day) {

        //星期一的index为0，星期二为1，其他依次类推，星期天的index为6
        int alarmDayOfWeekIndex = getDayOfWeekIndex(time.get(Calendar.DAY_OF_WEEK)),   //闹钟里的dayOfWeek的index
                dayOfWeekIndex = getDayOfWeekIndex(day);    //当前闹钟dayOfWeek的index
        // Returns the number of days to add to a Calendar already set to today at the alarm time
        // so that it lands on the target weekday, with both days mapped Monday=0 to Sunday=6.
        // Example: today Friday (4) and target Tuesday (1) gives 7-4+1=4; today Tuesday and target
        // Friday gives 4-1=3; the same day gives 7 if the time has already passed, otherwise 0.
        // The result is therefore always between 0 and 7.
        int daysLeft = 0;
        if (alarmDayOfWeekIndex > dayOfWeekIndex) {
            daysLeft = 7 - alarmDayOfWeekIndex + dayOfWeekIndex;
        } else if (dayOfWeekIndex > alarmDayOfWeekIndex) {
            daysLeft = dayOfWeekIndex - alarmDayOfWeekIndex;

        } else if (dayOfWeekIndex == alarmDayOfWeekIndex &&
                System.currentTimeMillis() > time.getTimeInMillis()) {
            daysLeft = 7;

        } else {
            daysLeft = 0;
        }
        return daysLeft;
    }

    /**
     * 取消特定的requestCode的PendingIntent
     *
     * @param uniqueId
     */
    private void cancelPendingIntent(int uniqueId) {
        // Matches the PendingIntent registered by set() because it uses the same receiver and the
        // same request code; PendingIntent matching ignores extras, so the alarm object does not
        // have to be attached here.
        Intent myIntent = new Intent(context, PlayAlarmReceiver.class);
        PendingIntent pendingItent = PendingIntent.getBroadcast(context, uniqueId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingItent);
    }

    private Alarm getAlarmById(long id) {
        return DbManager.getInstance(context).getAlarm(id);

    }

    /**
     * @param day Calendar.DayOfWeek常数
     * @return
     */
    private int getDayOfWeekIndex(int day) {
        // Maps Calendar weekday constants to a Monday-first index; any value outside the seven
        // constants falls through to 0, the Monday index.
        int index = 0;
        switch (day) {
            case Calendar.SUNDAY:
                index = 6;
                break;
            case Calendar.MONDAY:
                index = 0;
                break;
            case Calendar.TUESDAY:
                index = 1;
                break;
            case Calendar.WEDNESDAY:
                index = 2;
                break;
            case Calendar.THURSDAY:
                index = 3;
                break;
            case Calendar.FRIDAY:
                index = 4;
                break;
            case Calendar.SATURDAY:
                index = 5;
                break;
        }
        return index;
    }

    private void set(Calendar alarmTime, Alarm alarm, long uniqueId) {
        // Every scheduling path ends here. The request code identifies the registration, so
        // registering again under the same code replaces the earlier one, and FLAG_UPDATE_CURRENT
        // refreshes its extras. The long code is cast to int, so only its low 32 bits take part.
        Intent myIntent = new Intent(context, PlayAlarmReceiver.class);
        myIntent.putExtra(Alarm.INTENT_ID, alarm.getAlarmId());
        myIntent.putExtra("alarm_object", alarm);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) uniqueId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From KitKat on, AlarmManager.set may batch and delay delivery, so setExact is used there
        // to fire at the given millisecond; RTC_WAKEUP uses wall-clock time and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
    }

    private void setCalendarToAlarmToday(Calendar calendar, Alarm a) {
        // The calendar is reset to now before the time fields are set, so a day offset left from
        // an earlier use of the same Calendar is dropped. Seconds and milliseconds are zeroed so
        // the alarm fires at the start of the minute.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, a.getHour());
        calendar.set(Calendar.MINUTE, a.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private void showAlarmToast(Calendar calendar) {
        // Integer division splits the remaining time into whole units. Example: 90061 s gives
        // days=1, hours=(90061-86400)/3600=1, minutes=1501-1440-60=1. Any part that is zero is
        // left out, and under 60 s every part is zero, so the "less than a minute" wording is
        // used.
        int diffInSeconds = (int) ((calendar.getTimeInMillis() - System.currentTimeMillis()) / 1000);
        int days = (diffInSeconds / 3600) / 24;
        int hours = (diffInSeconds - days * 24 * 3600) / 3600;
        int minutes = (diffInSeconds / 60 - days * 24 * 60 - hours * 60);
        String s = "";
        if (days > 0) {
            s += days + " 天 ";
        }
        if (hours > 0) {
            s += hours + " 小时 ";
        }
        if (minutes > 0) {
            s += minutes + " 分钟 ";
        }
        s = "闹钟已经设置为" + s + (s.length() == 0 ? "不到一分钟" : "") + "以后";
        ToastUtil.showLong(context, s);
    }

    public void cancelAlarm(Alarm a) {
        if (a != null) {
            // Only the request codes selected by the alarm's current flags are cancelled, and a
            // null alarm is ignored.
            if (a.isAlarmOnlyOnce()) {
                //只响一次的情况，pending这个闹铃并结束
                cancelPendingIntent(a.getAlarmOnlyOnceRequestCode());

            } else {
                //repeating闹钟的情况
                int baseRequestCode = a.getBaseRequestCode();
                if (a.isAlarmSunday()) {
                    cancelPendingIntent(a.getAlarmSundayRequestCode());
                }
                if (a.isAlarmMonday()) {
                    cancelPendingIntent(a.getAlarmMondayRequestCode());
                }
                if (a.isAlarmTuesday()) {
                    cancelPendingIntent(a.getAlarmTuesdayRequestCode());
                }
                if (a.isAlarmWednesday()) {
                    cancelPendingIntent(a.getAlarmWednesdayRequestCode());
                }
                if (a.isAlarmThursday()) {
                    cancelPendingIntent(a.getAlarmThursdayRequestCode());
                }
                if (a.isAlarmFriday()) {
                    cancelPendingIntent(a.getAlarmFridayRequestCode());
                }
                if (a.isAlarmSaturday()) {
                    cancelPendingIntent(a.getAlarmSaturdayRequestCode());
                }
            }
        }
    }

    public List<Alarm> getAllAlarms() {
        return DbManager.getInstance(context).getAlarms();
    }

    /**
     * 播放音乐
     *
     * @param triggeredAlarm
     */
    public void playMusic(Alarm triggeredAlarm) {
        String path = triggeredAlarm.getMusicPath();

        // The stored volume is a percentage, turned into MediaPlayer's 0–1 scale (80 gives 0.8f).
        // Looping is on, and playback is stopped after 60000 ms.
        MediaHelper mediaHelper = MediaHelper.getInstance();
        mediaHelper.setNeedLooping(true)
                .setVolume((triggeredAlarm.getVolume() / 100f))
                .setMaxRingingTime(60000)
                .playAudio(path);
        LogUtil.log("playMusic here");


        //对于只响一次的闹钟，响过之后关闭并保存，不再注册
        //对于repeating的情况，则还需要注册响下一周同一个时间的那个闹钟
        if (!triggeredAlarm.isAlarmOnlyOnce()) {

            LogUtil.log("播放音乐并注册下周同一时间闹钟");

            // The next occurrence is taken from the current day, not from the stored schedule:
            // today's weekday chooses which request code is reused, so the new registration
            // replaces the one that just fired. Example: firing on Wednesday at 07:30 schedules
            // next Wednesday at 07:30:00.
            Calendar nextWeekSameTime = Calendar.getInstance();
            int thisDayOfWeek = nextWeekSameTime.get(Calendar.DAY_OF_WEEK);
            nextWeekSameTime.add(Calendar.DAY_OF_YEAR, 7);  //一周以后
            nextWeekSameTime.set(Calendar.HOUR_OF_DAY, triggeredAlarm.getHour());
            nextWeekSameTime.set(Calendar.MINUTE, triggeredAlarm.getMinute());
            nextWeekSameTime.set(Calendar.SECOND, 0);

            switch (thisDayOfWeek) {

                case Calendar.MONDAY:

                    setAlarmNextWeek(nextWeekSameTime, triggeredAlarm, triggeredAlarm.getAlarmMondayRequestCode());
                    break;

                case Calendar.TUESDAY:
                    setAlarmNextWeek(nextWeekSameTime, triggeredAlarm, triggeredAlarm.getAlarmTuesdayRequestCode());
                    break;

                case Calendar.WEDNESDAY:
                    setAlarmNextWeek(nextWeekSameTime, triggeredAlarm, triggeredAlarm.getAlarmWednesdayRequestCode());
                    break;

                case Calendar.THURSDAY:
                    setAlarmNextWeek(nextWeekSameTime, triggeredAlarm, triggeredAlarm.getAlarmThursdayRequestCode());
                    break;

                case Calendar.FRIDAY:
                    setAlarmNextWeek(nextWeekSameTime, triggeredAlarm, triggeredAlarm.getAlarmFridayRequestCode());
                    break;

                case Calendar.SATURDAY:
                    setAlarmNextWeek(nextWeekSameTime, triggeredAlarm, triggeredAlarm.getAlarmSaturdayRequestCode());
                    break;

                case Calendar.SUNDAY:
                    setAlarmNextWeek(nextWeekSameTime, triggeredAlarm, triggeredAlarm.getAlarmSundayRequestCode());
                    break;
            }


        }else {
            LogUtil.log("闹钟一次性，不去注册下周同一时间");
            // A one-shot alarm is switched off and saved, so its stored state no longer shows it
            // as active.
            triggeredAlarm.setActive(false);
            DbManager.getInstance(context).updateAlarm(triggeredAlarm);
        }

    }

    /**
     * 注册闹铃
     *
     * @param a
     */
    public void registerAlarm(Alarm a) {
        if (a != null) {
            // The stored active flag decides the outcome: true schedules the alarm and false
            // cancels it.
            setAlarm(a, a.isActive());
        }
    }

    /**
     * 根据闹钟info来注册闹铃，force为false时取消闹铃
     *
     * @param a
     * @param force
     */
    public void setAlarm(Alarm a, boolean force) {

        if (a != null) {

            if (!force) {
                cancelAlarm(a);

            } else {

                // One Calendar is shared by every branch below; each branch resets it to now
                // through setCalendarToAlarmToday, so the weekday offsets do not add up.
                Calendar c = Calendar.getInstance();

                if (a.isAlarmOnlyOnce()) {
                    //只响一次的情况，注册闹铃
                    setCalendarToAlarmToday(c, a);

                    //如果本次的闹铃时间已经过了，设置闹钟明天的这个时间
                    if (c.getTimeInMillis() < System.currentTimeMillis()) {
                        // Example: a one-shot alarm for 07:00 set at 09:00 rings at 07:00 the next
                        // day.
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    }

                    setOneShotAlarm(c, a, true);

                }

                // The weekday checks run whether or not the one-shot branch ran, each registering
                // under its own weekday request code.
                if (a.isAlarmMonday()) {
                    //repeating闹钟的情况，注册下个周一
                    setAlarmThisWeek(Calendar.MONDAY, c, a, a.getAlarmMondayRequestCode());
                }
                if (a.isAlarmTuesday()) {
                    setAlarmThisWeek(Calendar.TUESDAY, c, a, a.getAlarmTuesdayRequestCode());
                }
                if (a.isAlarmWednesday()) {
                    setAlarmThisWeek(Calendar.WEDNESDAY, c, a, a.getAlarmWednesdayRequestCode());
                }
                if (a.isAlarmThursday()) {
                    setAlarmThisWeek(Calendar.THURSDAY, c, a, a.getAlarmThursdayRequestCode());
                }
                if (a.isAlarmFriday()) {
                    setAlarmThisWeek(Calendar.FRIDAY, c, a, a.getAlarmFridayRequestCode());
                }
                if (a.isAlarmSaturday()) {
                    setAlarmThisWeek(Calendar.SATURDAY, c, a, a.getAlarmSaturdayRequestCode());
                }
                if (a.isAlarmSunday()) {
                    setAlarmThisWeek(Calendar.SUNDAY, c, a, a.getAlarmSundayRequestCode());
                }
            }
        }
    }

    /**
     * 下周重复响的闹铃
     *
     * @param uniqueId
     */
    public void setAlarmNextWeek(Calendar c, Alarm a, long uniqueId) {

        // The calendar must already hold the target time; this method only logs it and registers
        // it under uniqueId.
        LogUtil.log("设置下周repeating闹钟的UniqueId为 " + uniqueId
                + "\n 闹钟响起时间为" + new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(c.getTimeInMillis()))
                + "\n当前时间为" + new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(System.currentTimeMillis())) +
                " \n");

        set(c, a, uniqueId);
    }

    //闹铃稍后再响
    public void setAlarmSnooze(Alarm a) {

        Calendar c = Calendar.getInstance();
        if (a == null) {
            c.setTimeInMillis(System.currentTimeMillis() + 0);
        } else {
            // getLazyTime is added to the current epoch milliseconds, so it acts as a delay in
            // milliseconds. The snooze reuses the one-shot request code and shows no toast.
            c.setTimeInMillis(System.currentTimeMillis() + a.getLazyTime());
        }
        setOneShotAlarm(c, a, false);
    }

    /**
     * Moves c to the next occurrence of dayOfWeek at the alarm's hour and minute, including today
     * if that time is still ahead, then registers it under uniqueId.
     */
    public void setAlarmThisWeek(int dayOfWeek, Calendar c, Alarm a, long uniqueId) {

        //先设为今天的闹钟小时和闹钟分钟
        setCalendarToAlarmToday(c, a);

        //推到目标星期几；如果是今天且闹钟时间已经过去了，则推到下周
        c.add(Calendar.DAY_OF_YEAR, HowmanyDaysLeftToLaunch(c, dayOfWeek));

        //适用于repeating情况
        setAlarmThisWeek(c, a, uniqueId);

    }

    /**
     * 这周重复响的闹铃
     *
     * @param uniqueId
     */
    public void setAlarmThisWeek(Calendar c, Alarm a, long uniqueId) {

        set(c, a, uniqueId);

        LogUtil.log("设置本周repeating闹钟的UniqueId为 " + uniqueId + " \n"
                + "闹钟响起时间为" + new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(c.getTimeInMillis()))
                + "\n当前时间为" + new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(System.currentTimeMillis())) +
                " \n");

    }

    /**
     * 适用于只响一次、没有重复的情况，showToast为true时设置后有个toast提示
     *
     * @param c
     * @param a
     * @param showToast
     */
    public void setOneShotAlarm(Calendar c, Alarm a, boolean showToast) {

        String hourmindsStr = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(c.getTimeInMillis())),
                currentTime = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(System.currentTimeMillis()));

        // The alarm's one-shot request code is always used here, so a one-shot registration and a
        // snooze of the same alarm replace each other.
        LogUtil.log("设置一次性闹钟的UniqueId为 " + a.getAlarmOnlyOnceRequestCode() + " \n"
                + "闹钟响起时间为" + hourmindsStr + " 当前时间为" + currentTime + " \n");

        set(c, a, a.getAlarmOnlyOnceRequestCode());
        if (showToast)
            showAlarmToast(c);
    }

    public void stopMusic() {
        // Stops whatever the shared MediaHelper object is playing, whichever alarm started it.
        MediaHelper mediaHelper = MediaHelper.getInstance();
        mediaHelper.stopAudio();
    }
}
