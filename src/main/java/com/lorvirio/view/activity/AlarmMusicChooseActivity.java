/*
 * Shows eleven fixed ringtone entries, plays the one the user taps and returns its id to
 * AlarmSettingActivity. onCreate takes the alarm's current id as the starting choice, builds the
 * list and its adapter, and then sets up the RecyclerView. Taps arrive through MusicItemClicked,
 * which the adapter calls back; it records the id, passes it to the adapter and plays it through
 * the shared MediaHelper. Saving writes the id into the alarm and returns it with RESULT_OK, and
 * onDestroy stops any playback.
 */
package com.lorvirio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.controller.MediaHelper;
import com.lorvirio.interfaces.IClockMusicItemClickListener;
import com.lorvirio.model.Alarm;
import com.lorvirio.model.ClockMusic;
import com.lorvirio.view.adapter.ClockMusicAdapter;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.BaseActivity;
import com.zaldenix.nanajiang.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class AlarmMusicChooseActivity extends BaseActivity
    implements View.OnClickListener, IClockMusicItemClickListener {

  private Alarm alarm;

  /**
   * Id of the chosen ringtone, one of the ClockMusic ids. It is null if no alarm was passed and no
   * row has been tapped.
   */
  private String musicPath;

  private ImageView iv_bar_back;

  private RelativeLayout iv_save;

  private List<ClockMusic> mClockMusicList;

  private ClockMusicAdapter adapter;

  private RecyclerView recyclerView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The music id is read only when an alarm was passed in; without one no row starts chosen.
    alarm = (Alarm) getIntent().getSerializableExtra(AlarmSettingActivity.SETTING_ALARM_OUT);
    if (alarm != null) {
      musicPath = alarm.getMusicPath();
    }
    initMusicList();
    // Built before setContentView. The adapter receives the list, this activity as its click
    // callback and the starting id.
    adapter = new ClockMusicAdapter(this, mClockMusicList, this, musicPath);
    setContentView(R.layout.default_clock_music_choose);
    findViews();
    initEvents();
    setDefault();
    //设置RecycleView
    recyclerView.setHasFixedSize(true);
    DividerDecoration dividerDecoration = new DividerDecoration(this, LinearLayoutManager.VERTICAL);
    recyclerView.addItemDecoration(dividerDecoration);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onDestroy() {
    // Stopping the shared player here ends any preview started by MusicItemClicked once this
    // screen is destroyed.
    super.onDestroy();
    //退出的时候停止播放音频
    MediaHelper.getInstance().stopAudio();
  }

  private void findViews() {
    iv_bar_back = (ImageView) findViewById(R.id.iv_nav_back_music);
    iv_save = (RelativeLayout) findViewById(R.id.iv_save_alarm_music);
    recyclerView = (RecyclerView) findViewById(R.id.clock_music_choose_recycleview);
  }

  private void initEvents() {
    iv_bar_back.setOnClickListener(this);
    iv_save.setOnClickListener(this);
  }

  /**
   * Each entry pairs an id with the caption shown for its row. These are the same ids that
   * musicPath2Name in AlarmSettingActivity turns into short names.
   */
  private void initMusicList() {
    mClockMusicList = new ArrayList<>();
    mClockMusicList.add(new ClockMusic("15", "撒，别迷糊了，快起来"));
    mClockMusicList.add(new ClockMusic("16", "早上好，天亮了哦"));
    mClockMusicList.add(new ClockMusic("17", "快起来，起来给你一个吻，当然是骗你哒！"));
    mClockMusicList.add(new ClockMusic("18", "亲亲亲亲，你心里的娜娜来叫你起床啦，愿能带给你清爽的早晨"));
    mClockMusicList.add(new ClockMusic("19", "早上好~怎么？还在睡..."));
    mClockMusicList.add(new ClockMusic("22", "最近常常梦见自己一个人..."));
    mClockMusicList.add(new ClockMusic("23", "离太近了啦、 快睡吧 晚安~~"));
    mClockMusicList.add(new ClockMusic("24", "今夜可不会让你睡哦  小猫咪~~"));
    mClockMusicList.add(new ClockMusic("25", "晚安，明天也拜托了哦 Mua"));
    mClockMusicList.add(new ClockMusic("26", "我想你一直陪到我睡着"));
    mClockMusicList.add(new ClockMusic("42", "一会儿有重要的事哦，快点看看"));
  }

  private void setDefault() {
    if (alarm != null) {
      musicPath = alarm.getMusicPath();
    }
  }

  private void clearAll() {
  }

  @Override
  public void MusicItemClicked(String musicPath) {
    //在Adapter的Click回调中触发的
    this.musicPath = musicPath;
    // The adapter is given the new id before the refresh below, so the redrawn rows reflect the
    // tap.
    adapter.setmCurrentMusicPath(this.musicPath);
    // Each tap plays the id once, without looping and at full volume (1f), whatever volume the
    // alarm itself holds.
    MediaHelper.getInstance().setNeedLooping(false).setVolume(1f).playAudio(this.musicPath);
    // Redraws every row after the adapter's current id has changed.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_nav_back_music) {
      finish();
    } else if (view.getId() == R.id.iv_save_alarm_music) {
      Intent intent = new Intent();
      // Returns the last tapped id, or the alarm's original id if nothing was tapped. Without an
      // alarm passed in, a new one carries the id.
      if (alarm == null) {
        alarm = new Alarm();
      }
      alarm.setMusicPath(musicPath);
      intent.putExtra("alarm_set", alarm);
      setResult(RESULT_OK, intent);
      finish();
    }
  }
}
