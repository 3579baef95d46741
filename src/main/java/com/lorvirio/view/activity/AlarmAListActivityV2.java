/*
 * Shows the stored alarms in a vertical list and keeps three places in step: the adapter's list,
 * the database through DbManager, and scheduling through AlarmsManager's register and cancel
 * calls. Rows report switch toggles, taps and deletes through the AlarmItemClickListener
 * callbacks, and each callback ignores RecyclerView.NO_POSITION. Adding and editing happen in
 * AlarmSettingActivity, which is started for a result. onActivityResult uses the request code to
 * choose between addAlarm and updateAlarm. An empty-list placeholder image is shown or hidden
 * after creation, after an add and after a delete.
 */
package com.lorvirio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.controller.AlarmsManager;
import com.lorvirio.controller.MediaPlayerService;
import com.lorvirio.interfaces.AlarmItemClickListener;
import com.lorvirio.model.Alarm;
import com.lorvirio.view.adapter.AlarmsListAdapterV2;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.activity.BaseActivity;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.util.LogUtil;

/**
 * 设置闹钟的闹钟主界面
 */

public class AlarmAListActivityV2 extends BaseActivity implements View.OnClickListener,AlarmItemClickListener{
    public static final String ARGS_PARCELABLE_LIST="alarm_list";
    public static final String ARGS_PARCELABLE_ISEDIT="isEditMode";
    public static final String ARGS_ALARM_RESULT_BACK="alarm_result";
    /**
     * Extra key for the alarm sent to the editor, while ARGS_ALARM_RESULT_BACK is the key the
     * edited alarm is read back under.
     */
    public static final String ARGS_ALARM_SENT_OUT="serializable";
    public static final String TAG= AlarmAListActivityV2.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult, which onActivityResult switches on to decide
     * between adding and updating.
     */
    public static final int REQUEST_CODE_CREATE_NEW =0;
    public static final int REQUEST_CODE_EDIT_EXISTING =1;
    public RecyclerView recycleview;
    public AlarmsListAdapterV2 adapter;

    private RelativeLayout mAddClockLayout;
    private ImageView mLeftBarBackBtn;

    private ImageView mNoClockView;

    private AlarmsManager alarmsManager;

    /**
     * Runs on every onCreate of this screen, and nothing here stops the service.
     */
    private void startAlarmService(){
//        服务
        Intent service=new Intent(this, MediaPlayerService.class );
        startService(service);
    }

    /**
     * The base request code returned by saveAlarm is set before registerAlarm, so the registered
     * per-day codes derive from it and not from the default 0.
     */
    public void addAlarm(Alarm alarm){
        adapter.addAlarm(alarm);
//        save the alarm in database, and receive the baseRequestCode
        int requestCode=DbManager.getInstance(this).saveAlarm(alarm);
        alarm.setBaseRequestCode(requestCode);
        alarmsManager.registerAlarm(alarm);
        if(adapter.getItemCount()==0){
            mNoClockView.setVisibility(View.VISIBLE);
        }else {
            mNoClockView.setVisibility(View.GONE);
        }
    };

    /**
     * Removes the alarm from the list, cancels its scheduling and deletes its database row by
     * alarm id. The caller, onDeleteItem, refreshes the placeholder.
     */
    public void deleteAlarm(Alarm alarm){
        adapter.deleteAlarm(alarm);
        alarmsManager.cancelAlarm(alarm);
        DbManager.getInstance(this).deleteAlarm(alarm.getAlarmId());
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code first. A cancelled or unknown result does nothing, and only
        // RESULT_OK reads the returned alarm.
        switch(resultCode){
            case RESULT_CANCELED:
                break;
            case RESULT_OK:
                Alarm alarmResult=(Alarm)data.getSerializableExtra(ARGS_ALARM_RESULT_BACK);
                // A missing alarm extra is ignored. Otherwise the request code decides whether the
                // alarm is new or edited, and an edit goes to updateAlarm with true.
                if(alarmResult!=null){
                    switch (requestCode){
                        case REQUEST_CODE_CREATE_NEW:
                            addAlarm(alarmResult);
                            break;
                        case REQUEST_CODE_EDIT_EXISTING:
                            updateAlarm(alarmResult,true);
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlarmItemClicked(int position){
        // NO_POSITION means the row has no valid adapter position, so the callback is ignored
        // rather than used as a list index.
        if(position!=RecyclerView.NO_POSITION){
            openAlarmActivityForEdit(adapter.getAlarms().get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_bar_btn:
                finish();
                break;

            case R.id.add_clock_btn:
                openAddAlarmActivity();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list_v2);
        recycleview=(RecyclerView)findViewById(R.id.recycle_test);
        mAddClockLayout=(RelativeLayout)findViewById(R.id.add_clock_btn);
        mLeftBarBackBtn =(ImageView) findViewById(R.id.back_bar_btn);
        mNoClockView=(ImageView)findViewById(R.id.no_clock_bg);

        recycleview.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recycleview.setLayoutManager(layoutManager);

        alarmsManager=new AlarmsManager(this);
        // The adapter starts with the full list read from DbManager and receives this activity as
        // its item listener.
        adapter=new AlarmsListAdapterV2(this,DbManager.getInstance(this).getAlarms(),
                this);
        recycleview.setAdapter(adapter);

        if(adapter.getItemCount()==0){
            mNoClockView.setVisibility(View.VISIBLE);
        }else {
            mNoClockView.setVisibility(View.GONE);
        }

        mAddClockLayout.setOnClickListener(this);
        mLeftBarBackBtn.setOnClickListener(this);

        startAlarmService();
    }

    @Override
    public void onDeleteItem(int position) {
        // Unlike addAlarm, deleteAlarm leaves the placeholder alone, so it is refreshed here after
        // removal.
        if(position!=RecyclerView.NO_POSITION){
            deleteAlarm(adapter.getAlarms().get(position));
            LogUtil.log("deleteAlarm(adapter.getAlarms().get(position)); finish");
            if(adapter.getItemCount()==0){
                mNoClockView.setVisibility(View.VISIBLE);
            }else {
                mNoClockView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSwitchChecked(int position, boolean isChecked) {
        if(position!=RecyclerView.NO_POSITION){
            Alarm alarm=adapter.getAlarms().get(position);
            // Acts only when the switch differs from the stored flag, so a callback that repeats
            // the current state causes no rescheduling and no database write.
            if(isChecked!=alarm.isActive()){
                alarm.setActive(isChecked);
                // Passes false so the adapter uses updateAlarmNoNotify, and updateAlarm still
                // writes the database in both cases.
                updateAlarm(alarm,false);
            }
        }
    }

    public void openAddAlarmActivity(){
        Intent intent=new Intent(this,AlarmSettingActivity.class);
        intent.putExtra(ARGS_PARCELABLE_ISEDIT,false);
        startActivityForResult(intent,REQUEST_CODE_CREATE_NEW);
    }

    public void openAlarmActivityForEdit(Alarm alarm){
        Intent intent=new Intent(this,AlarmSettingActivity.class);
        intent.putExtra(ARGS_ALARM_SENT_OUT,alarm);
        intent.putExtra(ARGS_PARCELABLE_ISEDIT,true);
        startActivityForResult(intent,REQUEST_CODE_EDIT_EXISTING);
    }

    /**
     * The updateDB flag only chooses whether the adapter notifies its list. The database is
     * written whenever a stored alarm with the same id is found, and if none is found only the
     * adapter changes. The old schedule is cancelled before the new one is registered, and the
     * base request code is carried over so the derived per-day codes stay the same.
     */
    public void updateAlarm(Alarm alarm,boolean updateDB){
        if(updateDB){
            adapter.updateAlarm(alarm);
        }else {
            adapter.updateAlarmNoNotify(alarm);
        }
        if(alarm!=null){
            // Read before the database write below, so it still holds the previous days and active
            // state that must be cancelled.
            Alarm oldAlarm=DbManager.getInstance(this).getAlarm(alarm.getAlarmId());
            if(oldAlarm!=null){
                alarmsManager.cancelAlarm(oldAlarm);
                alarm.setBaseRequestCode(oldAlarm.getBaseRequestCode());
                alarmsManager.registerAlarm(alarm);
                DbManager.getInstance(this).updateAlarm(alarm);
            }
        }
    }

}
