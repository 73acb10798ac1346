/*
 * Drives the Chinese-lesson screens under Robolectric. Each test picks grade 3's second term
 * through the shared support helpers, opens the main screen and taps a chapter in the book list.
 * It then builds the chapter, follow-reading, reading-aloud or reciting activity for that
 * selection. The last three are built without an intent, so they depend on the current-chapter
 * state that tapping leaves in JBXApplication. Lyric and audio files are copied into local content
 * before an activity is built, because the tests expect what is enabled and downloaded to be
 * settled at setup. Saved scores are checked by building fresh book objects that read the stored
 * record back.
 */
package com.alvolia.jbx.chinese;

import static com.alvolia.jbx.JBXTestSupport.app;
import static com.alvolia.jbx.JBXTestSupport.chooseGrade;
import static com.alvolia.jbx.JBXTestSupport.copyContent;
import static com.alvolia.jbx.JBXTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.MainActivity;
import com.alvolia.jbx.R;
import com.alvolia.jbx.common.lyric.LyricView;
import com.alvolia.jbx.math.MathBook;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChineseJobsTest {
    /**
     * The chapter name that tapChapter(1) selects; it builds the expected page address, the titles
     * and the lrc/mp3 content paths.
     */
    private static final String FIRST = "三年级下册第1课";

    /** Grade 3 下学期, then taps the chapter at the given flat position of the Chinese book list. */
    private Intent tapChapter(int flatPosition) {
        chooseGrade(3, false);
        // Takes the intent queued by choosing a grade, so the nextStarted call at the end returns
        // the one the chapter tap starts.
        nextStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper so the book list is filled before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = main.findViewById(R.id.chineseBookListView);
        // Flat positions count visible group headers as well as children, so position 1 is the
        // first chapter under the first header. The tests expect 1 to give lesson 1 and 4 to give
        // lesson 3 in unit id 1.
        list.performItemClick(null, flatPosition, 0);
        return nextStarted();
    }

    @Test
    public void tappingAChapterOpensIt() {
        Intent intent = tapChapter(4);

        assertEquals(ChineseChapterActivity.class.getName(), intent.getComponent().getClassName());
        // The tap stores the chosen chapter name and unit id as application-wide state, and the
        // other activities read it from there.
        assertEquals("三年级下册第3课", JBXApplication.getmCurrentChineseChapterName());
        assertEquals(1, JBXApplication.getmCurrentChineseUnitId());
    }

    /** A request of the page itself (mainFrame) or of one of its parts; isForMainFrame is all the page asks. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Every proxied method returns mainFrame, so isForMainFrame answers as asked. Only boolean
        // methods are usable; a method such as getUrl would fail on the cast of the Boolean
        // result.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void chapterWithLyricLoadsPageFetchesFilesAndStoresScore() {
        ActivityController<ChineseChapterActivity> controller =
                Robolectric.buildActivity(ChineseChapterActivity.class, tapChapter(1)).setup();
        ChineseChapterActivity activity = controller.get();
        String page = "http://www.jbx-files.example/content/3s/chinese/" + FIRST + ".html";

        assertEquals("语文：" + FIRST, activity.getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.wv_activity_chinese_chapter);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A 404 for a page part (not the main frame) must leave the loaded page alone, as the next
        // assertion checks.
        client.onReceivedHttpError(webView, request(false), new WebResourceResponse("image/png", "UTF-8", 404, "Not Found", null, null));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The same 404 on the main frame makes the client load the bundled error page instead.
        client.onReceivedHttpError(webView, request(true), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertEquals("file:////android_asset/error/contexterror.html", shadowOf(webView).getLastLoadedUrl());
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // With nothing local, two download requests are queued. localLrcEnablesReadingAndReciting
        // copies the lrc first and expects only one.
        assertEquals(2, shadowOf(dm).getRequestCount());
        // Reading aloud and follow-reading stay disabled while the lyric file is missing.
        assertFalse(activity.findViewById(R.id.ldbutton).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_gd).isEnabled());

        activity.findViewById(R.id.btn_score).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the score dialog is expected to store the score 良好 for the chapter.
        shadowOf(dialog.getListView()).performItemClick(1);
        // Lets the posted save run before a new ChineseBook reads the record back.
        shadowOf(Looper.getMainLooper()).idle();
        ChineseBook reread = new ChineseBook(3, false, app());
        assertEquals("良好", reread.getChineseBookDirectory().getUnits().get(0).getChapters().get(0).getStatus());

        // Destroying the activity must unregister its download-complete receiver; the next line
        // checks that none is left.
        controller.destroy();
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void localLrcEnablesReadingAndReciting() throws Exception {
        Intent intent = tapChapter(1);
        // The lyric must be in place before the activity is built, because setup decides the
        // downloads and button states.
        copyContent("3s/chinese/" + FIRST + ".lrc");
        ChineseChapterActivity activity = Robolectric.buildActivity(ChineseChapterActivity.class, intent).setup().get();

        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(activity.findViewById(R.id.ldbutton).isEnabled());
        assertTrue(activity.findViewById(R.id.bsbutton).isEnabled());
        // Follow-reading stays disabled even though the lyric is present.
        assertFalse(activity.findViewById(R.id.btn_gd).isEnabled());
    }

    @Test
    public void followReadingHighlightFollowsThePlayer() throws Exception {
        tapChapter(1);
        copyContent("3s/chinese/" + FIRST + ".lrc");
        File mp3 = copyContent("3s/chinese/" + FIRST + ".mp3");
        // Registers a 10000 ms duration with no preparation delay for the mp3's data source, so
        // the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ChineseGenDuActivity activity = Robolectric.buildActivity(ChineseGenDuActivity.class).setup().get();
        Button play = activity.findViewById(R.id.chinese_gd_play_btn);
        LyricView lyricView = activity.findViewById(R.id.gd_lyricView);

        play.performClick();
        assertEquals("暂停", play.getText().toString());
        // Both the shadow clock (5 s) and 1.2 s of real time pass before the index is read. At
        // that point the highlight is expected on sentence index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Thread.sleep(1200);
        assertEquals(2, lyricView.getIndex());

        // Pausing flips the label back. The next 5 s must not move the highlight, which shows the
        // highlight follows the player and not the clock.
        play.performClick();
        assertEquals("跟读", play.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Thread.sleep(1200);
        assertEquals(2, lyricView.getIndex());
    }

    @Test
    public void readingAloudShowsEverySentence() throws Exception {
        tapChapter(1);
        copyContent("3s/chinese/" + FIRST + ".lrc");
        ChineseLangDuActivity activity = Robolectric.buildActivity(ChineseLangDuActivity.class).setup().get();

        assertEquals("语文：" + FIRST + ":朗读", activity.getSupportActionBar().getTitle());
        // The copied lrc holds four timed sentences.
        assertEquals(4, activity.mLyric.list.size());
        assertEquals("燕子", activity.mLyric.list.get(0).content);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recitingMovesToTheNextSentenceUntilTheLast() throws Exception {
        tapChapter(1);
        copyContent("3s/chinese/" + FIRST + ".lrc");
        ChineseBeiSongActivity activity = Robolectric.buildActivity(ChineseBeiSongActivity.class).setup().get();
        LyricView lyricView = activity.findViewById(R.id.lyricView);

        assertEquals("语文：" + FIRST + ":背诵", activity.getSupportActionBar().getTitle());
        assertEquals(0, lyricView.getIndex());
        activity.findViewById(R.id.bs_next_btn).performClick();
        assertEquals(1, lyricView.getIndex());
        // Five more taps from index 1 would pass the end. The index stops at 3, the last of the
        // four sentences.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.bs_next_btn).performClick();
        }
        assertEquals(3, lyricView.getIndex());
    }

    @Test
    public void studyRecordIsReadBackByBooksBuiltAgain() {
        chooseGrade(3, false);
        // Sets statuses straight on the application-wide books, then saves both books together.
        JBXApplication.getmChineseBook().getChineseBookDirectory().getUnits().get(1).getChapters().get(1).setStatus("优秀");
        JBXApplication.getmMathBook().getMathBookDirectory().getUnits().get(0).getChapters().get(1).setStatus("已学习");
        JBXApplication.saveBooksAndStudyRecord(app());

        // Books built fresh for the same grade and term must pick up the saved record.
        assertEquals("优秀", new ChineseBook(3, false, app()).getChineseBookDirectory().getUnits().get(1).getChapters().get(1).getStatus());
        assertEquals("已学习", new MathBook(3, false, app()).getMathBookDirectory().getUnits().get(0).getChapters().get(1).getStatus());
    }

    @Test
    public void chapterObjectReadsItsTitleAndLocalLyric() throws Exception {
        chooseGrade(3, false);
        // Only lesson 3's lyric is copied; chapter index 2 reads it when it is constructed.
        copyContent("3s/chinese/三年级下册第3课.lrc");

        ChineseChapter chapter = new ChineseChapter(JBXApplication.getmChineseBook(), 2);

        assertEquals("三年级下册第3课", chapter.getChineseChapterTitle());
        assertEquals(4, chapter.getChineseChapterLyric().list.size());
    }
}
