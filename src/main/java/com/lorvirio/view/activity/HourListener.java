/*
 * Keeps the last hour text reported by the hour picker, starting at "12", for AlarmSettingActivity
 * to read when it saves.
 */
package com.lorvirio.view.activity;

import com.zaldenix.nanajiang.widget.OnSelectListener;

class HourListener implements OnSelectListener {

  final AlarmSettingActivity activity;

  String hourText;

  HourListener(AlarmSettingActivity activity) {
    this.activity = activity;
    this.hourText = "12";
  }

  @Override
  public void onSelect(String text) {
    hourText = text;
  }

  public String getHourText() {
    return hourText;
  }
}
