/*
 * Inflates a two-wheel time picker after XML inflation, filling one wheel with hours 23 down to 0
 * and the other with minutes 59 down to 0. Callers read selections as strings and preselect values
 * by integer, mapped to a list index. The wheels are assigned only in onFinishInflate, so getters
 * and setters need it to have run first.
 */
package com.lorvirio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zaldenix.nanajiang.R;

import java.util.ArrayList;

public class PickTimeView extends LinearLayout{
    public static final String TAG = PickTimeView.class.getSimpleName();
    private WheelView mWheelHour;
    private WheelView mWheelMinute;
    private ArrayList<String> hourlist;
    private ArrayList<String> minuteList;


    public PickTimeView(Context context) {
        this(context, null);
    }

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ArrayList<String> getHourData() {
        if (hourlist == null) {
            hourlist = new ArrayList<String>();
            // Descending order puts "23" at index 0, so hour h sits at index 23 - h; hour 8 is
            // index 15.
            for (int i = 23; i >= 0; i--) {
                hourlist.add(String.valueOf(i));
            }
        }
        return hourlist;
    }

    private ArrayList<String> getMinuteData() {
        if (minuteList == null) {
            minuteList = new ArrayList<String>();
            for (int i = 59; i >= 0; i--) {
                minuteList.add(String.valueOf(i));
            }
        }
        return minuteList;
    }
    public String getHour(){
        return mWheelHour.getSelectedText();
    }
    public String getMinute(){
        return mWheelMinute.getSelectedText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);
        mWheelHour = (WheelView) findViewById(R.id.year);
        mWheelMinute = (WheelView) findViewById(R.id.month);

        // The lists are built lazily once and reused by the setters.
        mWheelHour.setData(getHourData());
        mWheelMinute.setData(getMinuteData());
    }
    public void setHour(int hour){
        // An hour outside 0..23 is absent, so indexOf passes -1 to setDefault.
        mWheelHour.setDefault(getHourData().indexOf(String.valueOf(hour)));
    }
    public void setMinute(int minute){
        mWheelMinute.setDefault(getMinuteData().indexOf(String.valueOf(minute)));
    }
}
