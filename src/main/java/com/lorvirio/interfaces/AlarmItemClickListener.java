/*
 * Callbacks reporting, by row position, an alarm row's switch toggle, tap or delete request.
 */
package com.lorvirio.interfaces;

/**
 * 设置闹钟打开和删除的接口
 */
public interface AlarmItemClickListener {

//    声明了点击一个闹钟item之后会发生的三个事件
    public void onSwitchChecked(int position, boolean isChecked);
    public void onAlarmItemClicked(int position);
    public void onDeleteItem(int position);

}
