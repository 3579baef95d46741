/*
 * Shows a list of alarms in a RecyclerView, with one row per Alarm. Each row reports clicks,
 * switch changes and deletes to the single listener given to the adapter. The adapter keeps the
 * caller's list itself. Add, delete and update change that list and tell the RecyclerView which
 * position changed. Rows are matched by alarm id, not by object identity, so an updated copy of an
 * alarm replaces the row that has the same id.
 */
package com.lorvirio.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.interfaces.AlarmItemClickListener;
import com.lorvirio.model.Alarm;
import com.lorvirio.view.widget.OneClockInfoViewHolder;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.callback.PlaceholderListener;
import com.zaldenix.nanajiang.model.PhotoModel;
import com.zaldenix.nanajiang.util.LogUtil;

import java.util.List;

public class AlarmsListAdapterV2 extends RecyclerView.Adapter<OneClockInfoViewHolder> {

	private Context mContext;
	private List<Alarm> alarms;
    private List<PhotoModel> mPhotoList;
    private String[] imagePathList;
    private AlarmItemClickListener listener;
    private PlaceholderListener listerner;

    public AlarmsListAdapterV2(Context context) {
        mContext = context;
    }

    public AlarmsListAdapterV2(Context context, List<Alarm> alarms, AlarmItemClickListener listener) {
        mContext = context;
        this.alarms = alarms;
        this.listener = listener;
    }

    /**
     * Searches the list in order and returns the first index whose id matches, or -1 if none does;
     * with ids 4, 9, 4, a lookup for 9 gives 1 and a lookup for 4 gives 0.
     */
    private int positionById(Alarm alarm){

        long id = alarm.getAlarmId();
        for(int i = 0; i<alarms.size(); i+=1){
            if(alarms.get(i).getAlarmId() == id){
                return i;
            }
        }
        return -1;

    }

    public void addAlarm(Alarm alarm) {

        alarms.add(alarm);
        // The new alarm goes at the end, so its position is size minus one; with three rows
        // already there, row 3 is inserted.
        notifyItemInserted(alarms.size() - 1);
    }

    public void deleteAlarm(Alarm alarm) {

        int position = positionById(alarm);
        if (position >= 0) {
            LogUtil.log("notifyItemRemoved start");
            notifyItemRemoved(position);
            LogUtil.log("notifyItemRemoved finish");
            alarms.remove(position);
            LogUtil.log("alarms.remove(position); finish");
        }
    }

    public void updateAlarm(Alarm alarm) {

        if (alarms != null) {

            int position = positionById(alarm);
            if (position >= 0) {

                alarms.set(position, alarm);
                notifyItemChanged(position);

            }
        }
    }

    /**
     * Replaces the alarm the same way as updateAlarm but sends no notify, so a row already on
     * screen is not redrawn by this call.
     */
    public void updateAlarmNoNotify(Alarm alarm) {

        if (alarms != null) {

            int position = positionById(alarm);
            if (position >= 0) {

                alarms.set(position, alarm);

            }
        }
    }

    /**
     * Returns the adapter's own list, so rows show changes made through it only after a notify.
     */
    public List<Alarm> getAlarms() {
        return alarms;
    }

	@Override
	public int getItemCount() {
		return alarms == null || alarms.size() == 0 ? 0 : alarms.size();
	}

	@Override
	public void onBindViewHolder(OneClockInfoViewHolder holder, int position) {

        if (holder != null && alarms != null && !alarms.isEmpty())
            holder.bindData(alarms.get(position));
	}

	@Override
	public OneClockInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_row_v2, viewGroup, false);
		return new OneClockInfoViewHolder(view, listener);
	}

}
