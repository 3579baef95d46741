/*
 * Lets the user pick which weekdays an alarm repeats on. The alarm arrives as a Serializable extra
 * under setting_alarm, and its seven flags are copied into local booleans. Each row tap flips one
 * local flag and its icon. Only the save row writes the flags back into the alarm and returns it
 * with RESULT_OK under alarm_set. The back arrow finishes without setting a result, so the caller
 * gets the default cancelled result.
 */
package com.lorvirio.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.BaseActivity;

/**
 * @description 设置重复时间周期
 */
public class AlarmDayChooseActivity extends BaseActivity implements View.OnClickListener{

    private ImageView nav_back_arrow_choose_day;
    private ImageView iv_clock_day_status_monday;
    private ImageView iv_clock_day_status_tuesday;
    private ImageView iv_clock_day_status_wednesday;
    private ImageView iv_clock_day_status_thursday;
    private ImageView iv_clock_day_status_friday;
    private ImageView iv_clock_day_status_saturday;
    private ImageView iv_clock_day_status_sunday;
    RelativeLayout rl_monday;
    private RelativeLayout rl_tuesday,rl_wednesday,rl_thursday,rl_friday,rl_saturday,rl_sunday, save;
    private ImageView mLeftBarBackBtn;

    private Alarm alarm;
    /**
     * Working copy of the seven day flags. Taps change only these until saveResult copies them
     * into alarm.
     */
    private boolean isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, isSunday;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null for views it cannot find.
     */
    private void findViews() {
        nav_back_arrow_choose_day= (ImageView) findViewById(R.id.nav_back_arrow_choose_day);
        rl_monday= (RelativeLayout) findViewById(R.id.rl_choose_monday);
        rl_tuesday= (RelativeLayout) findViewById(R.id.rl_choose_tuesday);
        rl_wednesday= (RelativeLayout) findViewById(R.id.rl_choose_wednesday);
        rl_thursday= (RelativeLayout) findViewById(R.id.rl_choose_thursday);
        rl_friday= (RelativeLayout) findViewById(R.id.rl_choose_friday);
        rl_saturday= (RelativeLayout) findViewById(R.id.rl_choose_saturday);
        rl_sunday= (RelativeLayout) findViewById(R.id.rl_choose_sunday);
        iv_clock_day_status_monday= (ImageView) findViewById(R.id.iv_clock_day_status_monday);
        iv_clock_day_status_tuesday= (ImageView) findViewById(R.id.iv_clock_day_status_tuesday);
        iv_clock_day_status_wednesday= (ImageView) findViewById(R.id.iv_clock_day_status_wednesday);
        iv_clock_day_status_thursday= (ImageView) findViewById(R.id.iv_clock_day_status_thursday);
        iv_clock_day_status_friday= (ImageView) findViewById(R.id.iv_clock_day_status_friday);
        iv_clock_day_status_saturday= (ImageView) findViewById(R.id.iv_clock_day_status_saturday);
        iv_clock_day_status_sunday= (ImageView) findViewById(R.id.iv_clock_day_status_sunday);
        save = (RelativeLayout) findViewById(R.id.iv_save_alarm_days);
    }

    /**
     * Sends every day row, the back arrow and the save row to onClick, and needs findViews to have
     * run first.
     */
    private void initEvents() {
        nav_back_arrow_choose_day.setOnClickListener(this);
        rl_monday.setOnClickListener(this);
        rl_tuesday.setOnClickListener(this);
        rl_wednesday.setOnClickListener(this);
        rl_thursday.setOnClickListener(this);
        rl_friday.setOnClickListener(this);
        rl_saturday.setOnClickListener(this);
        rl_sunday.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * 根据是否选中，设置左侧图标
     */
    private void setIconByState(ImageView imageView, boolean isChecked) {
        // Active icon for a selected day and inactive icon otherwise. Used both for the first draw
        // and after each toggle.
        imageView.setImageResource(isChecked ?
                R.drawable.clock_active_icon : R.drawable.clock_unactive_icon);
    }

    /**
     * Needs alarm to be non-null, so onCreate calls it only after reading the intent extra.
     */
    private void initStates() {
        isSunday = alarm.isAlarmSunday();
        isMonday = alarm.isAlarmMonday();
        isTuesday = alarm.isAlarmTuesday();
        isWednesday = alarm.isAlarmWednesday();
        isThursday = alarm.isAlarmThursday();
        isFriday = alarm.isAlarmFriday();
        isSaturday = alarm.isAlarmSaturday();
    }

    /**
     * Writes all seven local flags back, so days never tapped keep their original values. Clearing
     * every day makes the returned alarm one-time according to isAlarmOnlyOnce.
     */
    private void saveResult() {
        alarm.setAlarmSunday(isSunday);
        alarm.setAlarmMonday(isMonday);
        alarm.setAlarmTuesday(isTuesday);
        alarm.setAlarmWednesday(isWednesday);
        alarm.setAlarmThursday(isThursday);
        alarm.setAlarmFriday(isFriday);
        alarm.setAlarmSaturday(isSaturday);
        Intent i = new Intent();
        i.putExtra("alarm_set", alarm);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Draws from the alarm rather than the local flags. The two only agree because this runs right
     * after initStates and before any tap.
     */
    private void setIcons() {
        setIconByState(iv_clock_day_status_sunday, alarm.isAlarmSunday());
        setIconByState(iv_clock_day_status_monday, alarm.isAlarmMonday());
        setIconByState(iv_clock_day_status_tuesday, alarm.isAlarmTuesday());
        setIconByState(iv_clock_day_status_wednesday, alarm.isAlarmWednesday());
        setIconByState(iv_clock_day_status_thursday, alarm.isAlarmThursday());
        setIconByState(iv_clock_day_status_friday, alarm.isAlarmFriday());
        setIconByState(iv_clock_day_status_saturday, alarm.isAlarmSaturday());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save_alarm_days:
                saveResult();
                // falls through to finish()
            case R.id.nav_back_arrow_choose_day:
                finish();
                break;
            case R.id.rl_choose_monday:
                // Example: a Monday that starts selected becomes unselected on the first tap and
                // selected again on the second. Nothing reaches the alarm until save.
                isMonday = !isMonday;
                setIconByState(iv_clock_day_status_monday, isMonday);
                break;
            case R.id.rl_choose_tuesday:
                isTuesday = !isTuesday;
                setIconByState(iv_clock_day_status_tuesday, isTuesday);
                break;
            case R.id.rl_choose_wednesday:
                isWednesday = !isWednesday;
                setIconByState(iv_clock_day_status_wednesday, isWednesday);
                break;
            case R.id.rl_choose_thursday:
                isThursday = !isThursday;
                setIconByState(iv_clock_day_status_thursday, isThursday);
                break;
            case R.id.rl_choose_friday:
                isFriday = !isFriday;
                setIconByState(iv_clock_day_status_friday, isFriday);
                break;
            case R.id.rl_choose_saturday:
                isSaturday = !isSaturday;
                setIconByState(iv_clock_day_status_saturday, isSaturday);
                break;
            case R.id.rl_choose_sunday:
                isSunday = !isSunday;
                setIconByState(iv_clock_day_status_sunday, isSunday);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The day flags do not depend on views, so the extra is read and copied before the layout
        // is set.
        this.alarm = (Alarm) getIntent().getSerializableExtra("setting_alarm");
        initStates();
        setContentView(R.layout.clock_day_choose_activity);

        // Order matters: views are found first, then listeners are attached, then icons are drawn
        // from the alarm's current days.
        findViews();
        initEvents();
        setIcons();
    }
}
