/*
 * Maps login result codes posted to this handler onto the login activity: 1 starts the main
 * screen, -1 reports a network fault and -2 a wrong username or password, each as a long toast.
 */
package com.alvolia.jbx.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvolia.jbx.my.activities.MyLoginActivity;
import com.alvolia.jbx.my.activities.MyMainActivity;

import java.lang.ref.WeakReference;

public class MyLoginHandler extends Handler {

	private final WeakReference<MyLoginActivity> mActivity;

	private static final int LOGIN_SUCCESS_MSG = 1;
	private static final int LOGIN_UNDATAINFO_ERROR = -1;
	private static final int LOGIN_FAIL_ERROR = -2;

	public MyLoginHandler(MyLoginActivity activity) {
		mActivity = new WeakReference<MyLoginActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// Fetched before dispatch; a null result means the activity was collected, and the message
		// is then ignored.
		MyLoginActivity activity = mActivity.get();
		super.handleMessage(msg);
		if (activity != null) {
			switch (msg.what) {
			// The login screen is not finished here, so it stays on the back stack beneath the
			// main screen.
			case LOGIN_SUCCESS_MSG:
				Intent intent = new Intent(activity, MyMainActivity.class);
				activity.startActivity(intent);
				break;
			case LOGIN_UNDATAINFO_ERROR:
				Toast.makeText(activity, "网络故障，请稍后再试", Toast.LENGTH_LONG)
						.show();
				break;
			case LOGIN_FAIL_ERROR:
				Toast.makeText(activity, "用户名或者密码错误", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	}

}
