/*
 * Tests the math book flow: choosing grade 3's second term, opening the math tab on the main
 * screen, tapping the first chapter, and building MathChapterActivity from the intent it starts.
 * It checks the page passed as the "URL" extra and the studied status, both in the
 * application-wide book and in a freshly built MathBook. It also checks the preview-outline
 * download that constructing a MathChapter starts against the StubServer.
 */
package com.alvolia.jbx.math;

import static com.alvolia.jbx.JBXTestSupport.app;
import static com.alvolia.jbx.JBXTestSupport.chooseGrade;
import static com.alvolia.jbx.JBXTestSupport.idleUntil;
import static com.alvolia.jbx.JBXTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.MainActivity;
import com.alvolia.jbx.R;

import java.io.File;

import jbxstub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MathJobsTest {
    private static final String FIRST = "三年级下册数学第1节";

    private Intent tapFirstChapter() {
        chooseGrade(3, false);
        nextStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The math tab must be opened, and its posted work run, before the math list can be found
        // and clicked.
        main.findViewById(R.id.btn_main_math).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ExpandableListView) main.findViewById(R.id.mathBookListView)).performItemClick(null, 1, 0);
        return nextStarted();
    }

    @Test
    public void tappingAChapterMarksItStudiedAndOpensItsPage() {
        Intent intent = tapFirstChapter();

        assertEquals(MathChapterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.jbx-files.example/content/3s/math/" + FIRST + ".html", intent.getStringExtra("URL"));
        assertEquals("已学习", JBXApplication.getmMathBook().getMathBookDirectory().getUnits().get(0).getChapters().get(0).getStatus());
        // A MathBook built fresh reads the status back, so the tap must already have saved it.
        assertEquals("已学习", new MathBook(3, false, app()).getMathBookDirectory().getUnits().get(0).getChapters().get(0).getStatus());
    }

    @Test
    public void chapterPageLoadsTheUrlAndUpCloses() {
        MathChapterActivity activity = Robolectric.buildActivity(MathChapterActivity.class, tapFirstChapter()).setup().get();

        assertEquals("数学：" + FIRST, activity.getSupportActionBar().getTitle());
        assertEquals("http://www.jbx-files.example/content/3s/math/" + FIRST + ".html",
                shadowOf((WebView) activity.findViewById(R.id.wv_activity_math_chapter)).getLastLoadedUrl());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewOutlineIsDownloadedWhenTheServerHasIt() {
        StubServer.start();
        chooseGrade(3, false);
        String bookHome = JBXApplication.getAppAbsoluteAddressHome() + "/3s/math/";

        // Constructing chapter 0 starts the outline download. The test polls until the file has
        // content.
        new MathChapter(JBXApplication.getmMathBook(), 0);
        File outline = new File(bookHome + FIRST + "_yxdg.html");
        idleUntil(() -> outline.length() > 0);
        new MathChapter(JBXApplication.getmMathBook(), 1);
        // The second chapter is expected to leave no outline file behind.
        assertFalse(new File(bookHome + "三年级下册数学第2节_yxdg.html").exists());
    }
}
