/*
 * Lets the user pick one of eight snooze delays for an alarm and sends it back to the caller.
 * onCreate reads the Alarm that AlarmSettingActivity passes under SETTING_ALARM_OUT, binds the
 * rows and then marks the alarm's stored delay. Each row tap resets all eight icons, marks one of
 * them and stores the delay in the lazyTime field. The save button writes that field into the
 * alarm and returns it with RESULT_OK, while the back icon finishes with no result data. findViews
 * must run before initEvents and setDefault, because both use the views it looks up.
 */
package com.lorvirio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.BaseActivity;

public class AlarmLazySleepActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Alarm received from the caller. It is null when none was passed, and in that case saving
   * creates a fresh one.
   */
  private Alarm alarm;

  private ImageView iv_bar_back;

  private RelativeLayout iv_save_alarm_lazy_time;

  private RelativeLayout rl_0_min;
  private RelativeLayout rl_5_min;
  private RelativeLayout rl_10_min;
  private RelativeLayout rl_15_min;
  private RelativeLayout rl_20min;
  private RelativeLayout rl_30min;
  private RelativeLayout rl_45min;
  private RelativeLayout rl_60min;

  private ImageView iv_0_min;
  private ImageView iv_5_min;
  private ImageView iv_10_min;
  private ImageView iv_15_min;
  private ImageView iv_20_min;
  private ImageView iv_30_min;
  private ImageView iv_45_min;
  private ImageView iv_60_min;

  /**
   * Delay currently chosen, in milliseconds. It matches one of the eight values used in setIcons
   * and onClick, and stays 0 until a stored value or a tap sets it.
   */
  private int lazyTime;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extra is null if the caller passed no alarm, so later steps check for null before using
    // it.
    alarm = (Alarm) getIntent().getSerializableExtra(AlarmSettingActivity.SETTING_ALARM_OUT);
    setContentView(R.layout.lazy_sleep_time_activity);
    findViews();
    initEvents();
    // Must come after findViews, because it sets images on the icon fields that findViews fills.
    setDefault();
  }

  private void findViews() {
    iv_bar_back = (ImageView) findViewById(R.id.iv_nav_back_lazy_time);
    iv_save_alarm_lazy_time = (RelativeLayout) findViewById(R.id.iv_save_alarm_lazy_time);

    rl_0_min = (RelativeLayout) findViewById(R.id.rl_lazy_time_0);
    rl_5_min = (RelativeLayout) findViewById(R.id.rl_lazy_time_5);
    rl_10_min = (RelativeLayout) findViewById(R.id.rl_lazy_time_10);
    rl_15_min = (RelativeLayout) findViewById(R.id.rl_lazy_time_15);
    rl_20min = (RelativeLayout) findViewById(R.id.rl_lazy_time_20);
    rl_30min = (RelativeLayout) findViewById(R.id.rl_lazy_time_30);
    rl_45min = (RelativeLayout) findViewById(R.id.rl_lazy_time_45);
    rl_60min = (RelativeLayout) findViewById(R.id.rl_lazy_time_60);

    iv_0_min = (ImageView) findViewById(R.id.iv_lazy_time_0);
    iv_5_min = (ImageView) findViewById(R.id.iv_lazy_time_5);
    iv_10_min = (ImageView) findViewById(R.id.iv_lazy_time_10);
    iv_15_min = (ImageView) findViewById(R.id.iv_lazy_time_15);
    iv_20_min = (ImageView) findViewById(R.id.iv_lazy_time_20);
    iv_30_min = (ImageView) findViewById(R.id.iv_lazy_time_30);
    iv_45_min = (ImageView) findViewById(R.id.iv_lazy_time_45);
    iv_60_min = (ImageView) findViewById(R.id.iv_lazy_time_60);
  }

  private void initEvents() {
    rl_0_min.setOnClickListener(this);
    rl_5_min.setOnClickListener(this);
    rl_10_min.setOnClickListener(this);
    rl_15_min.setOnClickListener(this);
    rl_20min.setOnClickListener(this);
    rl_30min.setOnClickListener(this);
    rl_45min.setOnClickListener(this);
    rl_60min.setOnClickListener(this);

    iv_bar_back.setOnClickListener(this);
    iv_save_alarm_lazy_time.setOnClickListener(this);
  }

  /**
   * Puts all eight icons back to the inactive drawable, so a following setIcons leaves exactly one
   * active.
   */
  private void clearAll() {
    iv_0_min.setImageResource(R.drawable.clock_unactive_icon);
    iv_5_min.setImageResource(R.drawable.clock_unactive_icon);
    iv_10_min.setImageResource(R.drawable.clock_unactive_icon);
    iv_15_min.setImageResource(R.drawable.clock_unactive_icon);
    iv_20_min.setImageResource(R.drawable.clock_unactive_icon);
    iv_30_min.setImageResource(R.drawable.clock_unactive_icon);
    iv_45_min.setImageResource(R.drawable.clock_unactive_icon);
    iv_60_min.setImageResource(R.drawable.clock_unactive_icon);
  }

  /**
   * Without an alarm, lazyTime keeps its initial 0 and no icon is marked, yet saving without a tap
   * still returns 0.
   */
  private void setDefault() {
    clearAll();
    if (alarm != null) {
      lazyTime = alarm.getLazyTime();
      setIcons(alarm.getLazyTime());
    }
  }

  // lazyTime is in milliseconds
  private void setIcons(int lazyTime) {
    // Maps a delay to its row icon. For example, 900000 is 15 × 60 × 1000, so the 15-minute icon
    // turns active. A value not among the eight leaves every icon inactive, because the switch has
    // no default.
    switch (lazyTime) {
      case 0:
        iv_0_min.setImageResource(R.drawable.clock_active_icon);
        break;
      case 300000:
        iv_5_min.setImageResource(R.drawable.clock_active_icon);
        break;
      case 600000:
        iv_10_min.setImageResource(R.drawable.clock_active_icon);
        break;
      case 900000:
        iv_15_min.setImageResource(R.drawable.clock_active_icon);
        break;
      case 1200000:
        iv_20_min.setImageResource(R.drawable.clock_active_icon);
        break;
      case 1800000:
        iv_30_min.setImageResource(R.drawable.clock_active_icon);
        break;
      case 2700000:
        iv_45_min.setImageResource(R.drawable.clock_active_icon);
        break;
      case 3600000:
        iv_60_min.setImageResource(R.drawable.clock_active_icon);
        break;
    }
  }

  @Override
  public void onClick(View view) {
    // Back finishes without setResult, so the caller gets the default cancelled result and leaves
    // its alarm unchanged.
    if (view.getId() == R.id.iv_nav_back_lazy_time) {
      finish();
    } else if (view.getId() == R.id.iv_save_alarm_lazy_time) {
      Intent intent = new Intent();
      // Writes the chosen delay back into the received alarm, or a new one when none was passed in,
      // and returns it under "alarm_set", the key AlarmSettingActivity reads as SETTING_ALARM_BACK.
      if (alarm == null) {
        alarm = new Alarm();
      }
      alarm.setLazyTime(lazyTime);
      intent.putExtra("alarm_set", alarm);
      setResult(RESULT_OK, intent);
      finish();
    } else {
      // Any other clicked view is treated as a delay row. The icons are cleared first, then the
      // matching case stores and marks the new delay; for example, the 45-minute row stores
      // 2700000 (45 × 60000).
      clearAll();
      switch (view.getId()) {
        case R.id.rl_lazy_time_0:
          lazyTime = 0;
          setIcons(lazyTime);
          break;
        case R.id.rl_lazy_time_5:
          lazyTime = 300000;
          setIcons(lazyTime);
          break;
        case R.id.rl_lazy_time_10:
          lazyTime = 600000;
          setIcons(lazyTime);
          break;
        case R.id.rl_lazy_time_15:
          lazyTime = 900000;
          setIcons(lazyTime);
          break;
        case R.id.rl_lazy_time_20:
          lazyTime = 1200000;
          setIcons(lazyTime);
          break;
        case R.id.rl_lazy_time_30:
          lazyTime = 1800000;
          setIcons(lazyTime);
          break;
        case R.id.rl_lazy_time_45:
          lazyTime = 2700000;
          setIcons(lazyTime);
          break;
        case R.id.rl_lazy_time_60:
          lazyTime = 3600000;
          setIcons(lazyTime);
          break;
      }
    }
  }
}
