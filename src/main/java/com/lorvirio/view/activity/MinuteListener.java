/*
 * Keeps the last minute text reported by the minute picker, starting at "30", for
 * AlarmSettingActivity to read when it saves.
 */
package com.lorvirio.view.activity;

import com.zaldenix.nanajiang.widget.OnSelectListener;

class MinuteListener implements OnSelectListener {

  final AlarmSettingActivity activity;

  String minuteText;

  MinuteListener(AlarmSettingActivity activity) {
    this.activity = activity;
    this.minuteText = "30";
  }

  @Override
  public void onSelect(String text) {
    minuteText = text;
  }

  public String getMinuteText() {
    return minuteText;
  }
}
