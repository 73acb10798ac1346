/*
 * Goes back to the main screen by reordering an existing MainActivity to the front, or starting
 * one, and then finishes the calling screen.
 */
package com.alvolia.jbx.common;

import android.app.Activity;
import android.content.Intent;

import com.alvolia.jbx.MainActivity;

public class UIHelper {
    /**
     * 回到主界面：把已有的MainActivity带到最前，并关闭当前界面
     */
    public static void returnHome(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.finish();
    }
}
