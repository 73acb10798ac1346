/*
 * Reacts to registration results on the registration activity it weakly references: success opens
 * the user-info screen with a short confirmation toast, while each of the two failure codes shows
 * a long toast.
 */
package com.alvolia.jbx.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvolia.jbx.my.activities.MyRegisterActivity;
import com.alvolia.jbx.my.activities.MyUserInfoActivity;

import java.lang.ref.WeakReference;

public class MyRegisterHandler extends Handler {

	private final WeakReference<MyRegisterActivity> mActivity;

	/**
	 * The error codes are ordered differently from the login handler: here -1 means the
	 * registration failed and -2 means the network was unreachable, so senders must use these
	 * values.
	 */
	private static final int REGISTER_SUCCESS = 1;
	private static final int REGISTER_ERROR = -1;
	private static final int REGISTER_UNDATAINFO_ERROR = -2;

	public MyRegisterHandler(MyRegisterActivity activity) {
		mActivity = new WeakReference<MyRegisterActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MyRegisterActivity activity = mActivity.get();
		super.handleMessage(msg);
		if (activity != null) {
			switch (msg.what) {
			case REGISTER_SUCCESS:
				Intent intent = new Intent(activity, MyUserInfoActivity.class);
				activity.startActivity(intent);
				Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
				break;
			case REGISTER_ERROR:
				Toast.makeText(activity, "注册不成功，请稍后再试", Toast.LENGTH_LONG)
						.show();
				break;
			case REGISTER_UNDATAINFO_ERROR:
				Toast.makeText(activity, "网络不通，请稍后再试", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	}

}
