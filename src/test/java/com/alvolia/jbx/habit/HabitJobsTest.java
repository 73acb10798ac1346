/*
 * Exercises the hourglass countdown and the clock-alarm screens under Robolectric. The hourglass
 * tests read the hour, minute and second fields as one string and advance the shadow main looper a
 * second at a time. The alarm tests pick times from list dialogs, toggle switches, and inspect the
 * alarms scheduled through the shadow AlarmManager, finding the night alarm by its PendingIntent
 * request code. Saved settings are checked by building a second activity and reading
 * AlarmListBean. A due alarm is fired by sending its PendingIntent directly, and the test then
 * reads the notification it raises.
 */
package com.alvolia.jbx.habit;

import static com.alvolia.jbx.JBXTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alvolia.jbx.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HabitJobsTest {

    /**
     * Joins the three fields with single spaces, giving strings such as "00 14 58" for 14 minutes
     * 58 seconds.
     */
    private static String shown(HourglassActivity activity) {
        return ((EditText) activity.findViewById(R.id.etHour)).getText() + " "
                + ((EditText) activity.findViewById(R.id.etMinute)).getText() + " "
                + ((EditText) activity.findViewById(R.id.etSecond)).getText();
    }

    /** Moves the shadow clock on a second at a time, as the countdown sees it. */
    private static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void hourglassCountsDownPausesResumesAndResets() {
        HourglassActivity activity = Robolectric.buildActivity(HourglassActivity.class).setup().get();
        // Presets 15 minutes; two seconds after start the display reads 00 14 58.
        activity.findViewById(R.id.activity_clock_hourglass_15).performClick();
        activity.findViewById(R.id.btnStart).performClick();
        passSeconds(2);
        assertEquals("00 14 58", shown(activity));

        activity.findViewById(R.id.btnPause).performClick();
        // While paused, three seconds pass with no change; one second after resuming it drops to
        // 57.
        passSeconds(3);
        assertEquals("00 14 58", shown(activity));
        activity.findViewById(R.id.btnResume).performClick();
        passSeconds(1);
        assertEquals("00 14 57", shown(activity));
        // Reset restores the 15:00 preset and stops the count, so a further second leaves the
        // display unchanged.
        activity.findViewById(R.id.btnReset).performClick();
        passSeconds(1);
        assertEquals("00 15 00", shown(activity));
    }

    @Test
    public void hourglassTakesEmptyFieldsAsZeroAndStopsAtZero() {
        HourglassActivity activity = Robolectric.buildActivity(HourglassActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etSecond)).setText("2");
        activity.findViewById(R.id.btnStart).performClick();
        passSeconds(5);
        assertEquals("00 00 00", shown(activity));
    }

    private static ShadowAlarmManager.ScheduledAlarm nightAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Scans every scheduled alarm for the night request code. It returns null when none
            // matches, which the final assertion in nightAlarmIsSavedScheduledKeptAndCancelled
            // relies on after the switch is turned off.
            if (shadowOf(alarm.operation).getRequestCode() == ClockAlarmActivity.NIGHT_CALL_ID) {
                return alarm;
            }
        }
        return null;
    }

    private static void assertScheduledAt2230() {
        Calendar at = Calendar.getInstance();
        // Reads the trigger time in the default time zone and checks 22:30 with a daily repeat
        // interval.
        at.setTimeInMillis(nightAlarm().triggerAtTime);
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, nightAlarm().interval);
    }

    @Test
    public void nightAlarmIsSavedScheduledKeptAndCancelled() {
        ClockAlarmActivity activity = Robolectric.buildActivity(ClockAlarmActivity.class).setup().get();
        activity.findViewById(R.id.activity_clock_alarm_tv_time_math).performClick();
        // Item 3 of the math time list is picked first. The assertions later show this stored math
        // hour stays 20 while the math switch is off.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
        activity.findViewById(R.id.activity_clock_alarm_tv_time_night).performClick();
        // Item 3 of the night list is expected to mean 22:30.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
        ((Switch) activity.findViewById(R.id.switchNight)).setChecked(true);
        // Lets the work posted by the switch change run so the alarm is scheduled before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertScheduledAt2230();

        // A second activity must restore the night time and switch state from saved settings and
        // keep the alarm scheduled.
        ClockAlarmActivity reopened = Robolectric.buildActivity(ClockAlarmActivity.class).setup().get();
        assertEquals("22:30", ((TextView) reopened.findViewById(R.id.activity_clock_alarm_tv_time_night)).getText().toString());
        assertTrue(((Switch) reopened.findViewById(R.id.switchNight)).isChecked());
        // Index 1 of the stored beans is the night alarm and index 2 the math alarm, per these
        // assertions.
        AlarmListBean.AlarmBean night = AlarmListBean.getInstance(app()).getAlarmBeans().get(1);
        assertEquals(22, night.getHour());
        assertEquals(30, night.getMinute());
        // Showing the open night alarm on reopening keeps the closed math alarm's stored time.
        assertEquals(20, AlarmListBean.getInstance(app()).getAlarmBeans().get(2).getHour());
        assertScheduledAt2230();

        ((Switch) reopened.findViewById(R.id.switchNight)).setChecked(false);
        assertNull(nightAlarm());
    }

    @Test
    public void dueAlarmShowsTheStudyReminder() throws Exception {
        ClockAlarmActivity activity = Robolectric.buildActivity(ClockAlarmActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.switchMorning)).setChecked(true);
        // The morning alarm is the only one enabled, so it is the first scheduled. Sending its
        // PendingIntent fires it without waiting for the trigger time.
        shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().get(0).operation.send();
        // Lets the alarm handling run so the notification is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("学习时间到（好习惯改变一生）", shadowOf(notification).getContentTitle().toString());
        assertEquals("小主，你妈妈喊你学习了。", shadowOf(notification).getContentText().toString());
    }
}
