/*
 * Reads the saved alarm list and, for each alarm, either schedules a daily repeating wake-up
 * broadcast to AlarmReceiver at its hour and minute or cancels the one already scheduled. Calling
 * it again reschedules open alarms and cancels closed ones.
 */
package com.alvolia.jbx.habit;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

/**
 * 按保存的闹铃列表设置系统闹钟：打开的每天在其时间提醒，关闭的取消
 */
public class AlarmManager {

    public static void init(Context context) {
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<AlarmListBean.AlarmBean> alarmBeans = AlarmListBean.getInstance(context).getAlarmBeans();
        if (alarmBeans == null) {
            return;
        }
        for (AlarmListBean.AlarmBean alarmBean : alarmBeans) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra(AlarmReceiver.EXTRA_TITLE, alarmBean.getAlarmTitle());
            intent.putExtra(AlarmReceiver.EXTRA_CONTENT, alarmBean.getAlarmContent());
            // Alarms are told apart by their id used as the request code; FLAG_UPDATE_CURRENT
            // swaps in the current title and text if a matching intent already exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmBean.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmBean.isOpen()) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, alarmBean.getHour());
                calendar.set(Calendar.MINUTE, alarmBean.getMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // A time that has already passed today, or is exactly now, moves to tomorrow: at
                // 19:30, an alarm for 19:00 first fires tomorrow at 19:00.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DATE, 1);
                }
                alarmManager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        android.app.AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }
}
