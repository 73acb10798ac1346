/*
 * Turns password-change result messages into UI actions on the activity it was built for: code 1
 * opens the main screen, -1 shows a network-failure toast, and -2 shows a
 * wrong-username-or-password toast.
 */
package com.alvolia.jbx.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvolia.jbx.my.activities.ChangePwdActivity;
import com.alvolia.jbx.my.activities.MyMainActivity;

import java.lang.ref.WeakReference;

public class ChangePwdHandler extends Handler {

	/**
	 * Held weakly so that messages still waiting in the queue don't keep a finished activity from
	 * being collected.
	 */
	private final WeakReference<ChangePwdActivity> mActivity;

	private static final int RESETPWD_SUCCESS_MSG = 1;
	private static final int RESETPWD_UNDATAINFO_ERROR = -1;
	private static final int RESETPWD_FAIL_ERROR = -2;

	public ChangePwdHandler(ChangePwdActivity activity) {
		mActivity = new WeakReference<ChangePwdActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ChangePwdActivity activity = mActivity.get();
		super.handleMessage(msg);
		// If the activity has already been collected, the message is dropped; codes other than the
		// three above also fall through with no effect.
		if (activity != null) {
			switch (msg.what) {
			case RESETPWD_SUCCESS_MSG:
				Intent intent = new Intent(activity, MyMainActivity.class);
				activity.startActivity(intent);
				break;
			case RESETPWD_UNDATAINFO_ERROR:
				Toast.makeText(activity, "网络故障，请稍后再试", Toast.LENGTH_LONG)
						.show();
				break;
			case RESETPWD_FAIL_ERROR:
				Toast.makeText(activity, "用户名或者密码错误", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	}

}
