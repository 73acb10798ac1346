/*
 * Keeps the study alarms as one JSON string in a private SharedPreferences file; getInstance
 * parses it back into this object, and save writes the whole object out again. Each AlarmBean
 * holds an id, an on flag, an hour and minute, and the title and text for its notification. The
 * title and text have defaults if none are set.
 */
package com.alvolia.jbx.habit;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

/**
 * 保存下来的学习闹铃列表（存在SharedPreferences里，重启后仍在）
 */
public class AlarmListBean {
    /**
     * Static, so Gson leaves it out of the saved JSON.
     */
    private static final String PREFS = "jbx_alarms";
    private List<AlarmBean> alarmBeans;

    /**
     * 读出保存的闹铃列表；从未保存过时列表为null
     */
    public static AlarmListBean getInstance(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("alarms", null);
        // With nothing saved, the returned list is null rather than empty, so callers such as
        // AlarmManager.init must check for null before looping.
        return json == null ? new AlarmListBean() : new Gson().fromJson(json, AlarmListBean.class);
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("alarms", new Gson().toJson(this)).commit();
    }

    public List<AlarmBean> getAlarmBeans() {
        return alarmBeans;
    }

    public void setAlarmBeans(List<AlarmBean> alarmBeans) {
        this.alarmBeans = alarmBeans;
    }

    public static class AlarmBean {
        /**
         * Also used as the request code of this alarm's PendingIntent, so each alarm needs its own
         * id.
         */
        private int id;
        private boolean open;
        private boolean everyDay;
        private int hour;
        private int minute;
        private long time;
        private String alarmTitle = "学习时间到（好习惯改变一生）";
        private String alarmContent = "小主，你妈妈喊你学习了。";

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public void setEveryDay(boolean everyDay) {
            this.everyDay = everyDay;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getAlarmTitle() {
            return alarmTitle;
        }

        public void setAlarmTitle(String alarmTitle) {
            this.alarmTitle = alarmTitle;
        }

        public String getAlarmContent() {
            return alarmContent;
        }

        public void setAlarmContent(String alarmContent) {
            this.alarmContent = alarmContent;
        }
    }
}
