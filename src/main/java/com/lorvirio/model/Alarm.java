/*
 * A serializable alarm record that holds the time, a seven-slot weekday repeat array, a label, a
 * music path, an on/off flag, a delay time and a volume. All the weekday getters and setters index
 * one days array, with Monday at 0 through Sunday at 6, and isAlarmOnlyOnce and isAlarmEveryDay
 * scan that array. Neither constructor sets the base request code, so callers set it afterwards.
 * Each per-day request code is the base times ten plus the day number, and the one-time code adds
 * zero. Members marked JsonIgnore are skipped by Jackson's JSON mapping.
 */
package com.lorvirio.model;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 一个闹钟实体
 * @attribute alarmId 闹钟的唯一表示
 * @attribute hour 小时
 * @attribute minute 分钟
 * @attribute days 重复周期，存放在长度为7的数组中
 * @attribute description 标签文字
 * @attribute musicPath 音乐路径
 * @attribute active 开关状态
 */

public class Alarm implements Serializable{

    public static String INTENT_ID="alarmId";
    private static final long serialVersionUID = -2645461745440416711L;
    private boolean active;
    private long alarmId;
    private int hour,minute;
    /**
     * Stays 0 until setBaseRequestCode is called, and then every derived code is just the day
     * number 1 to 7 while the one-time code is 0.
     */
    private int baseRequestCode;

    //下标0,1,2,3,4,5,6；代表周一、周二、…周日（每周开始为周一）
    private boolean[] days={false,false,false,false,false,false,false};

    //标签描述
    private String description;

    //闹钟音乐
    private String musicPath;

    //延迟时间
    private int lazyTime;

    //铃声音量
    private float volume;

    /**
     * Leaves days all false, strings null and numbers zero, so a new alarm counts as one-time
     * until a day is set.
     */
    public Alarm() {
    }


    /**
     * Takes the seven repeat flags in Monday-to-Sunday order and packs them into a new days array
     * in that same order, so the argument order must match the index mapping.
     */
    public Alarm(long alarmId, int hour, int minute, boolean alarmMonday, boolean alarmTuesday, boolean alarmWednesday, boolean alarmThursday, boolean alarmFriday, boolean alarmSaturday, boolean alarmSunday, String description,String musicPath,boolean active,int lazyTime,float volume) {
        this.alarmId = alarmId;
        this.hour = hour;
        this.minute = minute;
        days = new boolean[]{alarmMonday,alarmTuesday,alarmWednesday,alarmThursday,alarmFriday,alarmSaturday,alarmSunday};
        this.description = description;
        this.musicPath=musicPath;
        this.active=active;
        this.lazyTime=lazyTime;
        this.volume=volume;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    //每天的RequestCode由baseRequestCode派生
    @JsonIgnore
    public int getAlarmMondayRequestCode() {
        // Example: a base of 12 gives 121 for Monday, Tuesday to Sunday give 122 to 127, and the
        // one-time code is 120. Distinct bases therefore never share a code as long as base*10+7
        // stays within int range.
        return baseRequestCode * 10 + 1;
    }

    @JsonIgnore
    public int getAlarmTuesdayRequestCode() {
        return baseRequestCode * 10 + 2;
    }

    @JsonIgnore
    public int getAlarmWednesdayRequestCode() {
        return baseRequestCode * 10 + 3;
    }

    @JsonIgnore
    public int getAlarmThursdayRequestCode() {
        return baseRequestCode * 10 + 4;
    }

    @JsonIgnore
    public int getAlarmFridayRequestCode() {
        return baseRequestCode * 10 + 5;
    }

    @JsonIgnore
    public int getAlarmSaturdayRequestCode() {
        return baseRequestCode * 10 + 6;
    }

    @JsonIgnore
    public int getAlarmSundayRequestCode() {
        return baseRequestCode * 10 + 7;
    }

    @JsonIgnore
    public int getAlarmOnlyOnceRequestCode() {
        // The one-time code ends in 0, a last digit that no weekday code uses.
        return baseRequestCode * 10;
    }

    @JsonIgnore
    public int getBaseRequestCode() {
        return baseRequestCode;
    }

    /**
     * The getter and the setter are both excluded from JSON, so Jackson neither writes nor reads
     * this value. The list screen sets it from DbManager results instead.
     */
    @JsonIgnore
    public void setBaseRequestCode(int baseRequestCode) {
        this.baseRequestCode = baseRequestCode;
    }


    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {this.hour=hour;}

    public int getMinute() {return minute;}

    /**
     * Monday maps to days[0]. The other weekday accessors follow in order up to Sunday at days[6].
     */
    public boolean isAlarmMonday() {
        return days[0];
    }

    public void setAlarmMonday(boolean alarmMonday) {
        days[0] = alarmMonday;
    }

    public boolean isAlarmTuesday() {
        return days[1];
    }

    public void setAlarmTuesday(boolean alarmTuesday) {
        days[1] = alarmTuesday;
    }

    public boolean isAlarmWednesday() {
        return days[2];
    }

    public void setAlarmWednesday(boolean alarmWednesday) {
        days[2] = alarmWednesday;
    }

    public boolean isAlarmThursday() {
        return days[3];
    }

    public void setAlarmThursday(boolean alarmThursday) {
        days[3] = alarmThursday;
    }

    public boolean isAlarmFriday() {
        return days[4];
    }

    public void setAlarmFriday(boolean alarmFriday) {
        days[4] = alarmFriday;
    }

    public boolean isAlarmSaturday() {
        return days[5];
    }

    public void setAlarmSaturday(boolean alarmSaturday) {
        days[5] = alarmSaturday;
    }

    public boolean isAlarmSunday() {
        return days[6];
    }

    public void setAlarmSunday(boolean alarmSunday) {
        days[6] = alarmSunday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Derived from days rather than stored. The loop has no early exit, so all seven flags are
     * checked, and the result is true only when every flag is false.
     */
    @JsonIgnore
    public boolean isAlarmOnlyOnce() {
        boolean noDaySelected = true;
        for (boolean day : days) {
            if (day) {
                noDaySelected = false;
            }
        }
        return noDaySelected;
    }

    /**
     * True only when all seven flags are set. A single false day, such as Sunday, makes it false,
     * so an alarm can never be both every-day and only-once.
     */
    @JsonIgnore
    public boolean isAlarmEveryDay() {
        boolean isEveryDay = true;
        for (boolean day : days) {
            if (!day) {
                isEveryDay = false;
            }
        }
        return isEveryDay;
    }

    public int getLazyTime() {
        return lazyTime;
    }

    public void setLazyTime(int lazyTime) {
        this.lazyTime = lazyTime;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Stores the value as given, with no range check here.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath){this.musicPath=musicPath;}

    /**
     * Lists every field, including baseRequestCode, and prints days through Arrays.toString as
     * seven true/false values in Monday-to-Sunday order.
     */
    @Override
    public String toString() {
        return "Alarm{" +
                "active=" + active +
                ", alarmId=" + alarmId +
                ", hour=" + hour +
                ", minute=" + minute +
                ", baseRequestCode=" + baseRequestCode +
                ", days=" + Arrays.toString(days) +
                ", description='" + description + '\'' +
                ", musicPath='"+musicPath+'\''+
                ", lazyTime="+ lazyTime +
                ", volume="+volume +
                '}';
    }
}
