/*
 * Starts the stub server, then launches the app's launcher activity the way the Android launcher
 * would. It grants storage write permission, resolves the MAIN/LAUNCHER intent for this package
 * and builds the first matching activity with that intent. It prints the screen title and the
 * activity name, then one line per radio group with each choice's state and label.
 */
package com.alvolia.jbx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jbxstub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: with the stub server running, does the host's part as the Android launcher would
 * (mvn test -Dtest=StartApp) and prints the launcher screen's title and grade choices.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        shadowOf(JBXTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(JBXTestSupport.app().getPackageName());
        // The first match is taken, and an index error ends the run if the package declares no
        // launcher activity.
        ResolveInfo launcher = JBXTestSupport.app().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The class comes from the resolved activity name, so this follows whichever activity the
        // manifest marks as launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();

        System.out.println("Screen: " + activity.getTitle() + " (" + launcher.activityInfo.name + ")");
        // The grade group is printed first, then the semester group.
        for (int group : new int[] {R.id.rg_choicegrade, R.id.rg_semester}) {
            RadioGroup radios = activity.findViewById(group);
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < radios.getChildCount(); i++) {
                RadioButton radio = (RadioButton) radios.getChildAt(i);
                // A checked button prints as "[x]" and the others as "[ ]", e.g. " [x] A [ ] B"
                // for two choices with the first selected.
                line.append(radio.isChecked() ? " [x] " : " [ ] ").append(radio.getText());
            }
            System.out.println(line);
        }
    }
}
