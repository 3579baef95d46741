/*
 * Gives the app one shared access point to the database. Reads run synchronously on the caller's
 * thread, while most writes are rendered into SQL text and queued on a background DbOperateThread
 * that runs them in priority order. Alarms and the user are stored as JSON strings converted by
 * JsonMapper, and crash logs are stored column by column. Because queued writes run later, a read
 * straight after updateAlarm, deleteAlarm or a queued insert may still see the previous rows;
 * saveAlarm is the exception and inserts directly.
 */
package com.zaldenix.nanajiang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.model.CrashLog;
import com.zaldenix.nanajiang.model.User;
import com.zaldenix.nanajiang.network.JsonMapper;
import com.zaldenix.nanajiang.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

public class DbManager {
    public static final String TAG = DbManager.class.getSimpleName();
    private static DbManager instance;
    DatabaseHelper helper;
    /**
     * Opened once in the constructor; the write thread reads this same field, so reads and queued
     * writes share one connection.
     */
    SQLiteDatabase db;
    private DbOperateThread writeThread = null;
    /**
     * Opening the database here may trigger onCreate or onUpgrade; the writer thread starts at
     * once and keeps running until close.
     */
    public DbManager(Context context){
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        if (writeThread == null){
            writeThread = new DbOperateThread(this);
            writeThread.start();
        }
    }


    /**
     * Synchronized so that concurrent first calls create only one manager; the context from the
     * first call is kept and later arguments are ignored.
     */
    public static synchronized DbManager getInstance(Context context){
        if (instance == null){
            instance = new DbManager(context);
        }
        return instance;
    }

    /**
     * A positive priority is passed through, while zero or negative falls back to the task default
     * of 5: enqueueSql(sql, 0) queues at 5 and enqueueSql(sql, 3) at 3.
     */
    private void enqueueSql(String sql, int priority) {
        if (priority > 0) {
            writeThread.enqueue(sql, priority);
        } else {
            writeThread.enqueue(sql);
        }
    }

    /**
     * 插入一条数据，以一个sql来插入之
     */
    private void enqueueInsert(String table, ContentValues newValues, int priority) {
        // Builds one INSERT statement as text; for example {version:"1.2", os:"it's"} becomes
        // INSERT INTO crash_log(version,os) VALUES('1.2','it''s'). Single quotes are doubled, and
        // non-strings are appended through toString, so a null value becomes the SQL literal null.
        StringBuffer sql = new StringBuffer();
        StringBuffer cols = new StringBuffer();
        StringBuffer vals = new StringBuffer();

        for (Entry<String, Object> pairs : newValues.valueSet()) {
            // Columns and values are appended in the same pass, so the two lists stay aligned
            // whatever order valueSet yields.
            cols.append(",").append(pairs.getKey());
            Object value = pairs.getValue();
            if (value instanceof String) {
                vals.append(",'").append(((String) value).replace("'", "''")).append("'");
            } else {
                vals.append(",").append(value);
            }

        }
        // An empty ContentValues leaves both buffers empty, and nothing is queued.
        if (cols.length() > 0 && vals.length() > 0) {
            sql.append("INSERT INTO ").append(table).append("(").append(cols.substring(1))
                    .append(")").append(" VALUES").append("(").append(vals.substring(1)).append(")");
            writeThread.enqueue(sql.toString(), priority);
        }
    }

    /**
     * Builds UPDATE table SET k='v',... WHERE selections with the same quoting as inserts.
     * Selections is appended as raw SQL and must not be blank, and the statement is queued at the
     * default priority 5.
     */
    private void enqueueUpdate(String table, ContentValues updateValues, String selections) {
        StringBuffer sql = new StringBuffer();
        StringBuffer comma_value = new StringBuffer();
        for (Entry<String, Object> pairs : updateValues.valueSet()) {
            Object value = pairs.getValue();
            if (value instanceof String) {

                comma_value.append(",").append(pairs.getKey()).append("='").append(((String) value).replace("'", "''")).append("'");
            } else {
                comma_value.append(",").append(pairs.getKey()).append("=").append(value);
            }

        }
        if (comma_value.length() > 0) {
            sql.append("UPDATE ").append(table).append(" SET ").append(comma_value.substring(1))
                    .append(" WHERE ").append(selections);
            writeThread.enqueue(sql.toString());
        }
    }

    private void enqueueDelete(String table, String selections) {
        StringBuffer sql = new StringBuffer();
        // A blank selection deletes every row of the table.
        sql.append("DELETE FROM ").append(table);
        if (!AppUtils.isBlank(selections)) {
            sql.append(" WHERE ").append(selections);
        }
        writeThread.enqueue(sql.toString());
    }

    /**
     * 插入或替换一条数据，以一个sql来插入之
     */
    private void enqueueInsertOrReplace(String table, ContentValues newValues, int priority) {
        // Same as enqueueInsert but with INSERT OR REPLACE, so a row with a matching primary key
        // is replaced instead of making the insert fail; user_me is keyed by userId.
        StringBuffer sql = new StringBuffer();
        StringBuffer cols = new StringBuffer();
        StringBuffer vals = new StringBuffer();

        for (Entry<String, Object> pairs : newValues.valueSet()) {
            cols.append(",").append(pairs.getKey());
            Object value = pairs.getValue();
            if (value instanceof String) {
                vals.append(",'").append(((String) value).replace("'", "''")).append("'");
            } else {
                vals.append(",").append(value);
            }

        }
        if (cols.length() > 0 && vals.length() > 0) {
            sql.append("INSERT OR REPLACE INTO ").append(table).append("(").append(cols.substring(1))
                    .append(")").append(" VALUES").append("(").append(vals.substring(1)).append(")");
            writeThread.enqueue(sql.toString(), priority);
        }
    }


    /**
     * Inserts directly rather than through the queue, so the row exists when this returns. The
     * result is the new _id cast to int, or -1 when serialization or the insert fails.
     */
    public int saveAlarm(Alarm alarm) {
        int alarmId = -1;
        ContentValues cv = new ContentValues();
        try {
            String json = JsonMapper.toJson(alarm);
            cv.put("alarmId", alarm.getAlarmId());
            cv.put("json", json);
            alarmId = (int)db.insert("alarm", null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarmId;
    }

    public Alarm getAlarm(long alarmId) {
        Alarm alarm = null;
        String sql = "SELECT * FROM alarm where alarmId = " + alarmId;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("json");
                String json = cursor.getString(columnIndex);
                alarm = JsonMapper.fromJson(json,
                        Alarm.class);
                if (alarm != null) {
                    // Column 0 is the autoincrement _id, which becomes the alarm's base request
                    // code, so each stored row yields a distinct code.
                    int id = cursor.getInt(0);
                    alarm.setBaseRequestCode(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no row matches, the JSON does not parse, or the query throws.
        return alarm;
    }

    public void close(){
        //把写线程停下来
        writeThread.running = false;
        writeThread.interrupt();
        //然后将db关闭
        db.close();
    }
    @Override
    public void finalize() throws Throwable {
        if(instance != null){
            instance.close();
            instance = null;
        }
        super.finalize();
    }


    public void saveCrashLog(CrashLog log) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("version", log.getVersion());
            cv.put("os", log.getOs());
            cv.put("factory", log.getFactory());
            cv.put("model", log.getModel());
            cv.put("backtrace", log.getBacktrace());
            // Priority 3 is below the default 5 and below user saves at 9, so pending
            // higher-priority writes run first. Exceptions here are swallowed.
            enqueueInsert("crash_log", cv, 3);
        } catch (Exception e) {
        }
    }

    public void saveUser(User user) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("userId", user.getUserId());
            cv.put("json", JsonMapper.toJson(user));
            enqueueInsertOrReplace("user_me", cv, 9);
        } catch (Exception e) {

        }
    }

    public List<Alarm> getAlarms() {
        List<Alarm> alarms = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM alarm", null);
        // Each row goes through cursorToAlarm, so a row that fails to parse still adds an entry (a
        // blank Alarm or null), and the list size equals the row count.
        while(cursor.moveToNext()) {
            Alarm alarm = cursorToAlarm(cursor);
            alarms.add(alarm);
        }
        cursor.close();
        return alarms;
    }
    private Alarm cursorToAlarm(Cursor cursor){

        // Starts as a new Alarm, so a parse exception returns an empty object rather than null.
        Alarm alarm = new Alarm();
        int columnIndex = cursor.getColumnIndex("json");
        String json = cursor.getString(columnIndex);
        try {
            alarm = JsonMapper.fromJson(json,
                    Alarm.class);
            if (alarm != null) {
                int id = cursor.getInt(0);
                alarm.setBaseRequestCode(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarm;
    }

    public void deleteAlarm(long alarmId) {
        enqueueDelete("alarm", "alarmId = " + alarmId);
    }

    public void updateAlarm(Alarm alarm) {
        long alarmId = alarm.getAlarmId();
        String json = null;
        try {
            json = JsonMapper.toJson(alarm);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If serialization failed, json is still null and the row's json column is set to SQL
        // null. The WHERE clause hits every row with this alarmId, since that column is not
        // unique.
        ContentValues cv = new ContentValues();
        cv.put("alarmId", alarmId);
        cv.put("json", json);
        enqueueUpdate("alarm", cv, "alarmId = " + alarmId);
    }

    public List<CrashLog> getCrashLogs() {
        List<CrashLog> crashLogs = new ArrayList<>();
        try {

            // Reads columns by position, relying on the crash_log column order _id, version, os,
            // factory, model, backtrace.
            Cursor cursor = db.rawQuery("SELECT * FROM crash_log", null);
            while (cursor.moveToNext()) {
                CrashLog crashLog = new CrashLog();
                crashLog.setId(cursor.getInt(0));
                crashLog.setVersion(cursor.getString(1));
                crashLog.setOs(cursor.getString(2));
                crashLog.setFactory(cursor.getString(3));
                crashLog.setModel(cursor.getString(4));
                crashLog.setBacktrace(cursor.getString(5));
                crashLogs.add(crashLog);
            }
            cursor.close();


        } catch (Exception e) {
            // Any failure returns null instead of a partial list, so callers must handle null as
            // well as an empty list.
            crashLogs = null;
            e.printStackTrace();
        }
        return crashLogs;
    }

    public void clearCrashLogs() {
        try {
            // Queued at priority 3 like crash inserts; equal priorities run in submission order,
            // so inserts queued before this clear are deleted too.
            enqueueSql("DELETE FROM crash_log", 3);
        } catch (Exception e) {
        }
    }
}
