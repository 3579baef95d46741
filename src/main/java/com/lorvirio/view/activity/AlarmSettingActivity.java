/*
 * Creates or edits one Alarm and returns it to its caller. onCreate uses the alarm from the
 * "serializable" extra only when "isEditMode" is true; otherwise it builds a default alarm for the
 * current time, then shows the alarm's fields. The day, snooze and ringtone rows each open a child
 * screen with the alarm under SETTING_ALARM_OUT and a request code. onActivityResult takes the
 * alarm sent back under SETTING_ALARM_BACK and refreshes the matching text. Volume goes into the
 * alarm as the bar moves, while hour and minute are read from the two picker listeners only on
 * save, which returns the alarm under "alarm_result".
 */
package com.lorvirio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.controller.MediaHelper;
import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.BaseActivity;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmSettingActivity extends BaseActivity
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  //请求码
  public static final int REQUEST_CODE_CHOOSE_DAY = 0;

  /**
   * The request codes must stay distinct, because onActivityResult uses them to pick which text to
   * refresh.
   */
  public static final int REQUEST_CODE_LAZY_SLEEP = 1;

  public static final int REQUEST_CODE_MUSIC = 2;

  /**
   * Key under which each child screen reads the alarm it edits.
   */
  public static final String SETTING_ALARM_OUT = "setting_alarm";

  /**
   * Must equal the literal "alarm_set" that AlarmLazySleepActivity and AlarmMusicChooseActivity
   * use when they return.
   */
  public static final String SETTING_ALARM_BACK = "alarm_set";


  private RelativeLayout rl_activity_choose_day;

  private RelativeLayout rl_setting_snooze;

  private RelativeLayout rl_setting_ringtone;

  private PickerView HourPickView;

  private PickerView MinuteView;

  /**
   * These listeners keep the last picked text, and save reads hour and minute from them rather
   * than from the pickers.
   */
  private HourListener hourListener;

  private MinuteListener minuteListener;

  private SeekBar seek_bar_volume;

  private TextView chooseDayFrequencyText;

  private TextView lazySleepText;

  private TextView musicPathText;

  private ImageView bar_back_icon;

  private RelativeLayout iv_save_alarm;

  /**
   * The alarm being built or edited. It is never null after onCreate, and each child screen's
   * result replaces it as a whole.
   */
  private Alarm alarm;

  //标示是否为编辑模式
  private boolean isEdit;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //从Intent中取出闹钟实例
    alarm = (Alarm) getIntent().getSerializableExtra("serializable");
    // Without this flag, a passed alarm is ignored and a new one is built in its place.
    isEdit = getIntent().getBooleanExtra("isEditMode", false);
    setContentView(R.layout.activity_alarm_setting);
    findViews();
    //设置选择监听器
    initEvents();
    //非编辑模式或没有传入Alarm时，新建一个默认的Alarm
    if (!isEdit || alarm == null) {
      alarm = new Alarm();
      //id使用当前时间生成
      alarm.setAlarmId(System.currentTimeMillis());
      //默认为15，初始铃声为别迷糊了
      alarm.setMusicPath("15");
      //默认拖延时间为0
      alarm.setLazyTime(0);
      //默认音量为50
      alarm.setVolume(50);
      // The new alarm starts at the current hour and minute in the device's default time zone.
      Calendar rightNow = Calendar.getInstance();
      int hour = rightNow.get(Calendar.HOUR_OF_DAY);
      int minute = rightNow.get(Calendar.MINUTE);
      alarm.setHour(hour);
      alarm.setMinute(minute);
      //新创建的Alarm激活状态
      alarm.setActive(true);
    }
    // Must come after findViews and initEvents, because it sets values on the pickers and text
    // views that those methods prepare.
    readFromAlarm(alarm);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    /**
     * 退出设置的activity时释放播放器
     */
    MediaHelper.getInstance().releasePlayer();
  }

  /**
   * 读取Alarm中的数据
   */
  private void readFromAlarm(Alarm alarm) {
    if (alarm != null) {
      //设置时间
      HourPickView.setSelected(String.valueOf(alarm.getHour()));
      MinuteView.setSelected(String.valueOf(alarm.getMinute()));
      //设置日期
      chooseDayFrequencyText.setText(AppUtils.describeRepeat(alarm));
      //设置拖延间隔
      lazySleepText.setText(AppUtils.formatDuration(alarm.getLazyTime()));
      //设置音量
      if (isEdit) {
        // The bar is moved to the stored volume only in edit mode. This setProgress also reaches
        // onProgressChanged, which writes the same value back.
        seek_bar_volume.setProgress((int) alarm.getVolume());
      }
      //设置铃声
      String musicPath = alarm.getMusicPath();
      musicPathText.setText(musicPath2Name(musicPath));
    }
  }

  /**
   * Turns a ringtone id into the short name shown in the ringtone row; for example, "22" gives
   * 梦见自己一个人. Any other id, null included, falls back to the name for "15", the default on new
   * alarms. Calling equals on the literal means a null id cannot throw.
   */
  private String musicPath2Name(String musicPath) {
    if ("15".equals(musicPath)) {
      return "别迷糊了";
    } else if ("16".equals(musicPath)) {
      return "早上好";
    } else if ("17".equals(musicPath)) {
      return "给你一个吻";
    } else if ("18".equals(musicPath)) {
      return "亲亲亲亲";
    } else if ("19".equals(musicPath)) {
      return "怎么还在睡？";
    } else if ("22".equals(musicPath)) {
      return "梦见自己一个人";
    } else if ("23".equals(musicPath)) {
      return "快睡吧，晚安";
    } else if ("24".equals(musicPath)) {
      return "不会让你睡";
    } else if ("25".equals(musicPath)) {
      return "明天也拜托了";
    } else if ("26".equals(musicPath)) {
      return "陪我睡着";
    } else if ("42".equals(musicPath)) {
      return "有重要的事";
    } else {
      return "别迷糊了";
    }
  }


  /**
   * 初始化各个控件
   */
  private void findViews() {
    HourPickView = (PickerView) findViewById(R.id.hour_pv);
    MinuteView = (PickerView) findViewById(R.id.minute_pv);
    // The pickers get their value lists here, before readFromAlarm selects entries in them by
    // text.
    HourPickView.setData(getHourList());
    MinuteView.setData(getMinuteList());

    rl_activity_choose_day = (RelativeLayout) findViewById(R.id.rl_setting_choose_day);
    rl_setting_snooze = (RelativeLayout) findViewById(R.id.rl_setting_snooze);
    rl_setting_ringtone = (RelativeLayout) findViewById(R.id.rl_setting_ringtone);
    seek_bar_volume = (SeekBar) findViewById(R.id.seek_bar_change_volume);
    chooseDayFrequencyText = (TextView) findViewById(R.id.tv_repeat_frequency);
    lazySleepText = (TextView) findViewById(R.id.tv_lazy_sleep);
    musicPathText = (TextView) findViewById(R.id.tv_ringtone_name);

    iv_save_alarm = (RelativeLayout) findViewById(R.id.iv_save_alarm);
    bar_back_icon = (ImageView) findViewById(R.id.bar_back_icon);

  }

  /**
   * 初始化List表，为选择器提供数据
   */
  private List<String> getHourList() {
    List<String> hourList = new ArrayList<>();
    // Hours run from 23 down to 0 without zero padding, so setSelected(String.valueOf(7)) matches
    // the entry "7".
    for (int i = 23; i >= 0; i--) {
      hourList.add(String.valueOf(i));
    }
    return hourList;
  }

  private List<String> getMinuteList() {
    List<String> minuteList = new ArrayList<>();
    // Minutes follow the same descending order, from 59 down to 0, also unpadded.
    for (int i = 59; i >= 0; i--) {
      minuteList.add(String.valueOf(i));
    }
    return minuteList;
  }

  /**
   * 为各个Button初始化事件
   */
  private void initEvents() {
    rl_activity_choose_day.setOnClickListener(this);
    rl_setting_snooze.setOnClickListener(this);
    rl_setting_ringtone.setOnClickListener(this);
    seek_bar_volume.setOnSeekBarChangeListener(this);
    iv_save_alarm.setOnClickListener(this);
    bar_back_icon.setOnClickListener(this);
    //初始化Hour和Minute的监听器
    hourListener = new HourListener(this);
    minuteListener = new MinuteListener(this);
    HourPickView.setOnSelectListener(hourListener);
    MinuteView.setOnSelectListener(minuteListener);
  }


  /**
   * 处理passback返回的数据并更新数据和UI显示
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled. A child that closes through its back icon sets no result, so the
    // alarm and the texts stay as they were.
    switch (resultCode) {
      case RESULT_OK:
        Alarm alarmTemp;
        alarmTemp = (Alarm) data.getSerializableExtra(SETTING_ALARM_BACK);
        if (alarmTemp != null) {
          // Each branch adopts the returned alarm as a whole, then refreshes only the text for the
          // field that child screen edits.
          switch (requestCode) {
            case REQUEST_CODE_CHOOSE_DAY:
              //得到返回的日期
              alarm = alarmTemp;
              //更新UI文字显示
              String dayDes = AppUtils.describeRepeat(alarm);
              chooseDayFrequencyText.setText(dayDes);
              break;
            case REQUEST_CODE_LAZY_SLEEP:
              alarm = alarmTemp;
              int lazyTime = alarm.getLazyTime();
              String lazyTemp = AppUtils.formatDuration(lazyTime);
              lazySleepText.setText(lazyTemp);
              break;
            case REQUEST_CODE_MUSIC:
              alarm = alarmTemp;
              String musicPath = alarm.getMusicPath();
              musicPathText.setText(musicPath2Name(musicPath));
              break;
            default:
              break;
          }
        }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bar_back_icon:
        finish();
        break;
      case R.id.rl_setting_choose_day:
        Intent2AnotherActivity4Result(AlarmDayChooseActivity.class, REQUEST_CODE_CHOOSE_DAY);
        break;
      case R.id.rl_setting_snooze:
        Intent2AnotherActivity4Result(AlarmLazySleepActivity.class, REQUEST_CODE_LAZY_SLEEP);
        break;
      case R.id.rl_setting_ringtone:
        Intent2AnotherActivity4Result(AlarmMusicChooseActivity.class, REQUEST_CODE_MUSIC);
        break;
      case R.id.iv_save_alarm:
        Intent intent = new Intent();
        // Hour and minute are parsed from the listeners' last text; for example, picks of "7" and
        // "5" save 7:05.
        alarm.setHour(Integer.valueOf(hourListener.getHourText()));
        alarm.setMinute(Integer.valueOf(minuteListener.getMinuteText()));
        // Returned under "alarm_result", a different key from the SETTING_ALARM_BACK key used by
        // the child screens.
        intent.putExtra("alarm_result", alarm);
        setResult(RESULT_OK, intent);
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * Sends the current alarm so the child screen can show and change its current value. The type
   * parameter only types the Class argument.
   */
  private <T> void Intent2AnotherActivity4Result(Class<T> classInfo, int requestCode) {
    Intent intent = new Intent(this, classInfo);
    intent.putExtra(SETTING_ALARM_OUT, alarm);
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Every change is written, including those from setProgress, because fromUser is not
    // consulted.
    if (alarm != null) {
      alarm.setVolume(progress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
