/*
 * Robolectric tests of the grade-choice screen. Confirming a grade and semester must start
 * MainActivity, finish the screen, cache the choice in JBXConfig, and load the Chinese and math
 * books whose paths and first chapter titles match that choice. A second test caches a choice
 * before the screen is built and expects the radios to show it and the confirm button to load that
 * grade's books. A third denies storage permission and expects a toast and the screen to finish.
 */
package com.alvolia.jbx.my.activities;

import static com.alvolia.jbx.JBXTestSupport.app;
import static com.alvolia.jbx.JBXTestSupport.chooseGrade;
import static com.alvolia.jbx.JBXTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.JBXConfig;
import com.alvolia.jbx.MainActivity;
import com.alvolia.jbx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoiceGradeActivityTest {

    @Test
    public void confirmLoadsAndCachesTheChosenBooks() {
        // The assertions below treat false as the second semester: isFirstSemester reads false,
        // and both book paths follow the grade with "s", as in /3s/.
        ChoiceGradeActivity activity = chooseGrade(3, false);

        // Only the class name of the launched intent's target is checked, not its extras or flags.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(3, JBXConfig.getCachedMyGrade(app()));
        assertFalse(JBXConfig.isFirstSemester(app()));
        // The Chinese and math books expose their paths through differently named getters,
        // getChineseBookPath and getMathBookFilePath, and both paths must carry the chosen grade
        // and semester.
        assertEquals("/3s/chinese", JBXApplication.getmChineseBook().getChineseBookPath());
        assertEquals("/3s/math", JBXApplication.getmMathBook().getMathBookFilePath());
        // the directory of the chosen semester, not of the one cached before
        assertEquals("三年级下册第1课", JBXApplication.getmChineseBook().getChineseChapterArray()[0]);
        assertEquals("三年级下册数学第1节", JBXApplication.getmMathBook().getMathChapterArray()[0]);
    }

    @Test
    public void radiosPreselectTheCachedChoice() {
        // Both values are cached before the activity is built, because preselection is expected to
        // happen while the screen is created.
        JBXConfig.cacheMyGrade(app(), 5);
        JBXConfig.cacheIsFirstSemester(app(), false);
        // Storage permission is granted up front so the screen stays open; the last test shows
        // that a denial closes it.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChoiceGradeActivity activity = Robolectric.buildActivity(ChoiceGradeActivity.class).setup().get();

        // The test expects grade n at child index n−1 of the group, so cached grade 5 is the fifth
        // radio, at index 4.
        assertTrue(((RadioButton) ((RadioGroup) activity.findViewById(R.id.rg_choicegrade)).getChildAt(4)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_second_semester)).isChecked());
        // Confirming without touching the radios uses the preselected values, so the loaded path
        // is expected to be /5s/chinese.
        activity.findViewById(R.id.btn_choice_grade).performClick();
        assertEquals("/5s/chinese", JBXApplication.getmChineseBook().getChineseBookPath());
    }

    @Test
    public void deniedStoragePermissionClosesTheScreen() {
        // The denial is set before the activity is built, so the permission result is already
        // known when the screen starts.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChoiceGradeActivity activity = Robolectric.buildActivity(ChoiceGradeActivity.class).setup().get();

        // The toast text must match exactly, character for character.
        assertTrue(ShadowToast.showedToast("抱歉：此应用需要保存学习记录以及相关文件！请开启-读写手机存储、录音权限"));
        assertTrue(activity.isFinishing());
    }
}
