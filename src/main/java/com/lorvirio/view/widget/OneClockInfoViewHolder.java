/*
 * Draws one alarm row: the time in hours and minutes, the repeat description, and an on/off
 * switch, with the text either greyed or normal. Switch changes, taps on the time area and taps on
 * the delete control each go to the AlarmItemClickListener with the holder's adapter position. The
 * listener uses that position to find the alarm. Text colour is set in two places: bindData greys
 * only inactive one-time alarms, while a switch change greys the text whenever the switch goes
 * off.
 */
package com.lorvirio.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.interfaces.AlarmItemClickListener;
import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.widget.WiperSwitch;
import com.zaldenix.nanajiang.widget.WiperSwitchListener;

public class OneClockInfoViewHolder extends RecyclerView.ViewHolder {

	private WiperSwitch aSwitch;
    AlarmItemClickListener mlistener;
    TextView tv_alarm_time;
    TextView tv_alarm_week;
    private View delete_item;
    private LinearLayout ll_tv_times;
    public static final String TAG = OneClockInfoViewHolder.class.getSimpleName();

    public OneClockInfoViewHolder(final View view, AlarmItemClickListener mlistener) {
        super(view);
        this.mlistener = mlistener;

        aSwitch = (WiperSwitch) view.findViewById(R.id.setting_clock_active);
        tv_alarm_time = (TextView) view.findViewById(R.id.time_of_clock);
        tv_alarm_week = (TextView) view.findViewById(R.id.day_of_clock);
        delete_item = view.findViewById(R.id.delete_clock_btn);
        ll_tv_times = (LinearLayout) view.findViewById(R.id.ll_tv_times);

        // On a switch change the listener is told first, and then the text colour follows the new
        // state; with no listener, the colour does not change either.
        aSwitch.setOnChangedListener(new WiperSwitchListener() {
            @Override
            public void OnChanged(WiperSwitch aSwitch, boolean CheckState) {
                if (OneClockInfoViewHolder.this.mlistener != null) {
                    // getAdapterPosition gives the row's current place in the adapter, not the
                    // place it had when bound, and can be RecyclerView.NO_POSITION while a layout
                    // is pending; the value is passed on as it is.
                    int position = getAdapterPosition();
                    OneClockInfoViewHolder.this.mlistener.onSwitchChecked(position, CheckState);
                    int color;
                    if (CheckState) {
                        color = view.getContext().getResources().getColor(R.color.common_normal_text_color);
                    } else {
                        color = view.getContext().getResources().getColor(R.color.common_grey_text_color);
                    }
                    tv_alarm_time.setTextColor(color);
                    tv_alarm_week.setTextColor(color);
                }

            }
        });

        ll_tv_times.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (OneClockInfoViewHolder.this.mlistener != null) {
                    OneClockInfoViewHolder.this.mlistener.onAlarmItemClicked(getAdapterPosition());
                }
            }
        });


        delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OneClockInfoViewHolder.this.mlistener != null) {
                    int position = getAdapterPosition();
                    OneClockInfoViewHolder.this.mlistener.onDeleteItem(position);
                }
            }
        });

    }


    /**
     * A null alarm leaves every view as it was.
     */
    public void bindData(Alarm alarmItem) {

        int hour;
        int minute;

        if (alarmItem != null) {

            hour = alarmItem.getHour();
            minute = alarmItem.getMinute();
            // Values under 10 get a leading zero: hour 7 and minute 5 give "07:05", and hour 14
            // and minute 30 give "14:30".
            String hourStr = hour > 9 ? String.valueOf(hour) : "0" + String.valueOf(hour);
            String minuteStr = minute > 9 ? String.valueOf(minute) : "0" + String.valueOf(minute);

            tv_alarm_time.setText(hourStr + ":" + minuteStr);
            aSwitch.setChecked(alarmItem.isActive());
            // The repeat text comes from AppUtils.describeRepeat and is shown exactly as returned.
            String str = AppUtils.describeRepeat(alarmItem);
            tv_alarm_week.setText(str);

            // Only an inactive one-time alarm is greyed here; every other alarm gets the normal
            // colour, so a reused row does not keep grey from an earlier bind.
            if (!alarmItem.isActive() && alarmItem.isAlarmOnlyOnce()) {
                tv_alarm_time.setTextColor(itemView.getContext().getResources().getColor(R.color.common_grey_text_color));
                tv_alarm_week.setTextColor(itemView.getContext().getResources().getColor(R.color.common_grey_text_color));
            } else {
                tv_alarm_time.setTextColor(itemView.getContext().getResources().getColor(R.color.common_normal_text_color));
                tv_alarm_week.setTextColor(itemView.getContext().getResources().getColor(R.color.common_normal_text_color));
            }
        }
    }

}
