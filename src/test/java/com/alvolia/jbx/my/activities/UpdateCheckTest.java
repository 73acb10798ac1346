/*
 * Robolectric tests of the version check that the grade-choice screen runs once it is opened,
 * answered by StubServer. With the server up, a dialog shows the server's version text, and its
 * positive button must save a 14-byte package as Download/JBX-release.apk and start an install
 * intent. With the server down, a toast says the version could not be fetched. A version answer
 * that arrives after a grade has already been chosen must open no dialog.
 */
package com.alvolia.jbx.my.activities;

import static com.alvolia.jbx.JBXTestSupport.app;
import static com.alvolia.jbx.JBXTestSupport.chooseGrade;
import static com.alvolia.jbx.JBXTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;

import jbxstub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Permission is granted first so the screen does not close itself before the check runs.
     */
    private void launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ChoiceGradeActivity.class).setup();
    }

    @Test
    public void newerServerVersionOffersTheApkAndInstallsIt() {
        StubServer.start();
        launch();
        // The answer arrives asynchronously, so the test idles until a dialog exists instead of
        // asserting at once.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本1.1：修正学习记录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download also completes asynchronously, so the test waits for a started activity
        // before reading the intent.
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The saved package is expected to be exactly 14 bytes long.
        assertEquals(14, new File(Environment.getExternalStorageDirectory(), "Download/JBX-release.apk").length());
    }

    @Test
    public void noServerShowsTheToast() {
        // The server is stopped before the launch so the version request fails and the toast path
        // is taken.
        StubServer.stop();
        launch();
        idleUntil(() -> ShadowToast.showedToast("未能获取版本更新信息,稍后再试"));
    }

    @Test
    public void versionAnswerAfterTheChoiceShowsNoDialog() {
        // The server stays down while choosing, so the check started at launch fails and leaves no
        // dialog behind.
        StubServer.stop();
        ChoiceGradeActivity activity = chooseGrade(3, false);
        StubServer.start();
        // run() is called directly rather than start(), so the version request finishes on the
        // test thread after the choice has been made.
        activity.new GetServerVersionThread().run();
        // Idling the main looper runs anything the thread posted, so a dialog it queued would be
        // visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
