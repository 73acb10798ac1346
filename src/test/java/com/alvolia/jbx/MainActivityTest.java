/*
 * Robolectric checks of the main screen's navigation. After a grade is chosen, the three content
 * buttons swap the fragment in the main container and the other buttons start their activities. Up
 * on the hourglass screen brings MainActivity back to the front. The helpers idle the main looper
 * before reading fragments, and read started intents from the shadow application.
 */
package com.alvolia.jbx;

import static com.alvolia.jbx.JBXTestSupport.chooseGrade;
import static com.alvolia.jbx.JBXTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alvolia.jbx.chinese.ChineseBookFragment;
import com.alvolia.jbx.habit.ClockAlarmActivity;
import com.alvolia.jbx.habit.HourglassActivity;
import com.alvolia.jbx.learnexp.LearnExpBaseFragment;
import com.alvolia.jbx.math.MathBookFragment;
import com.alvolia.jbx.my.activities.MyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Pending fragment transactions run on the main looper, so it is idled before reading what the
     * container holds.
     */
    private Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Returns the class name of the activity the click started, taken from the shadow
     * application's queue of started intents.
     */
    private String startedBy(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void eachButtonReachesItsScreen() {
        // A grade (3, second semester) is chosen first, and the intent that choice starts is
        // consumed, so later reads see only MainActivity's starts.
        chooseGrade(3, false);
        nextStarted();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Chinese is the fragment shown before any button is pressed, and pressing Chinese after
        // the others brings it back.
        assertTrue(shown(activity) instanceof ChineseBookFragment);
        activity.findViewById(R.id.btn_main_math).performClick();
        assertTrue(shown(activity) instanceof MathBookFragment);
        activity.findViewById(R.id.btn_main_learnexp).performClick();
        assertTrue(shown(activity) instanceof LearnExpBaseFragment);
        activity.findViewById(R.id.btn_main_chinese).performClick();
        assertTrue(shown(activity) instanceof ChineseBookFragment);
        assertEquals(HourglassActivity.class.getName(), startedBy(activity, R.id.btn_main_hourglass));
        assertEquals(ClockAlarmActivity.class.getName(), startedBy(activity, R.id.btn_main_alarm));
        assertEquals(MyMainActivity.class.getName(), startedBy(activity, R.id.btn_main_my));
    }

    @Test
    public void upOnAScreenBringsTheMainScreenBack() {
        // The hourglass screen is set up directly, without a grade choice.
        HourglassActivity hourglass = Robolectric.buildActivity(HourglassActivity.class).setup().get();
        hourglass.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(hourglass.isFinishing());
    }
}
