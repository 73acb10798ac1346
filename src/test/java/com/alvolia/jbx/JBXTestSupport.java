package com.alvolia.jbx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvolia.jbx.my.activities.ChoiceGradeActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the job tests: the user's grade choice, and waiting for posted work. */
public class JBXTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Chooses a grade (1-9) and semester on the launcher screen as a user does and confirms. */
    public static ChoiceGradeActivity chooseGrade(int grade, boolean firstSemester) {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChoiceGradeActivity activity = Robolectric.buildActivity(ChoiceGradeActivity.class).setup().get();
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.rg_choicegrade)).getChildAt(grade - 1)).performClick();
        activity.findViewById(firstSemester ? R.id.rb_first_semester : R.id.rb_second_semester).performClick();
        activity.findViewById(R.id.btn_choice_grade).performClick();
        return activity;
    }

    /** Runs the main looper, its clock moving on with real time, until done holds (ten seconds at most). */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts a file of the content server (stubs/content/rel) where the app keeps its local copy. */
    public static File copyContent(String rel) throws IOException {
        File local = new File(JBXApplication.getAppAbsoluteAddressHome() + "/" + rel);
        FileUtils.copyFile(new File("stubs/content/" + rel), local);
        return local;
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
