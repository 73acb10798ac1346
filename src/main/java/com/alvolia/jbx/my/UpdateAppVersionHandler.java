/*
 * Handles version-check messages for the grade-choice activity. When the activity reports that the
 * installed version is old, it builds a non-cancelable dialog from the activity's update info and,
 * on confirmation, hands the APK download to DownloadUtil. The two error codes only show long
 * toasts. The message codes are the activity's own constants, so sender and handler share one set
 * of values.
 */
package com.alvolia.jbx.my;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.bean.UpdateInfoBean;
import com.alvolia.jbx.my.activities.ChoiceGradeActivity;
import com.alvolia.jbx.utils.DownloadUtil;

import java.lang.ref.WeakReference;

public class UpdateAppVersionHandler extends Handler {

	private final WeakReference<ChoiceGradeActivity> mActivity;

	public UpdateAppVersionHandler(ChoiceGradeActivity activity) {
		mActivity = new WeakReference<ChoiceGradeActivity>(activity);
	}

	/**
	 * Filled from the activity each time the dialog is shown, and read later by the confirm
	 * button's listener.
	 */
	UpdateInfoBean mUpdateInfoBean;

	@Override
	public void handleMessage(Message msg) {
		ChoiceGradeActivity activity = mActivity.get();
		super.handleMessage(msg);
		if (activity != null) {
			switch (msg.what) {
			case ChoiceGradeActivity.CURRENT_IS_OLD:
				// 显示更新信息
				showUpdateDialog();

				break;
			case ChoiceGradeActivity.GET_UNDATAINFO_ERROR:
				Toast.makeText(activity.getApplicationContext(), "未能获取版本更新信息,稍后再试", Toast.LENGTH_LONG)
						.show();
				break;
			case ChoiceGradeActivity.DOWN_ERROR:
				Toast.makeText(activity.getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	}

	private void showUpdateDialog() {
		ChoiceGradeActivity activity = mActivity.get();
		// The activity must already hold the fetched update info when CURRENT_IS_OLD arrives,
		// because the dialog text and the download URL both come from it.
		mUpdateInfoBean = activity.getmUpdateInfoBean();
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		// Not cancelable, so back presses and outside taps can't dismiss it; the user has to pick
		// one of the two buttons.
		dialog.setCancelable(false);
		dialog.setTitle("版本更新提示");
		if (mUpdateInfoBean.getDescription() != null) {
			dialog.setMessage(mUpdateInfoBean.getDescription());
		} else {
			dialog.setMessage("是否更新?");
		}
		// "Not now" only closes the dialog; nothing is downloaded.
		dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 下载最新版本
				DownloadUtil downloadUtil = new DownloadUtil(mActivity.get()
						.getApplicationContext());
				// Without a server URL, the file is fetched from the app's web base followed by
				// "/update/JBX-release.apk"; either way it is saved as JBX-release.apk.
				if (mUpdateInfoBean.getUrl() != null) {
					downloadUtil.downloadAPK(mUpdateInfoBean.getUrl(),
							"JBX-release.apk");
				} else {
					downloadUtil
							.downloadAPK(
									JBXApplication.getWebFileBaseHome()
											+ "/update/JBX-release.apk",
									"JBX-release.apk");
				}
			}
		});
		dialog.show();
	}

}
