/*
 * Lets the user pick a school grade from 1 to 9 and a semester, starting from the last cached
 * choice, and on confirmation stores the choice in JBXApplication and JBXConfig, builds the
 * Chinese and math books for it, opens MainActivity and finishes. While the screen is open it also
 * shows a banner of three remote images, asks for storage permission and checks for a newer app
 * version. The version check runs on a worker thread that fetches an XML file, parses it into
 * mUpdateInfoBean and posts a message to a main-thread Handler, which can show a dialog offering
 * to download the APK. The radio-group listeners write mChoicedGradeString and mIsFirstSemester,
 * and the confirm button reads them.
 */
package com.alvolia.jbx.my.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.JBXConfig;
import com.alvolia.jbx.MainActivity;
import com.alvolia.jbx.R;
import com.alvolia.jbx.bean.UpdateInfoBean;
import com.alvolia.jbx.chinese.ChineseBook;
import com.alvolia.jbx.common.JBXVersion;
import com.alvolia.jbx.math.MathBook;
import com.alvolia.jbx.utils.AssetsUtil;
import com.alvolia.jbx.utils.DownloadUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChoiceGradeActivity extends AppCompatActivity {

    /**
     * Used as Message.what codes between the update worker thread and mHandler; the handler has no
     * case for CURRENT_IS_NEW, so an up-to-date app shows nothing.
     */
    public static final int GET_UNDATAINFO_ERROR = -1;
    public static final int DOWN_ERROR = -2;
    public static final int CURRENT_IS_OLD = 1;
    public static final int CURRENT_IS_NEW = 3;
    private static final String TAG = "ChoiceGradeActivity";
    private  String mLocalVersionName;

    private String mChoicedGradeString = "一年级";
    /**
     * Stays -1 only until initDataAndView loads the cached grade; the confirm button then sets it
     * again from the selected label.
     */
    private int mGrade = -1;
    private boolean mIsFirstSemester = false;
    private UpdateInfoBean mUpdateInfoBean;
    /**
     * Created in initDataAndView on the main thread, so it is bound to the main looper and its
     * callback may touch the UI; onCreate creates it before appUpdateVersion starts the worker
     * thread that posts to it.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_my_choice_grade);
        initBanner();
        initDataAndView();
        appUpdateVersion();
        requestPermissions();



    }

    private void initDataAndView() {
        mGrade = JBXConfig.getCachedMyGrade(this);
        mIsFirstSemester = JBXConfig.isFirstSemester(this);
        // Returning false means the message is also passed to the Handler's own handleMessage
        // after this callback.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CURRENT_IS_OLD:
                        // After the choice the activity has finished, and a dialog can't be shown on it.
                        if (!isFinishing()) {
                            showUpdateDialog();
                        }
                        break;
                    case GET_UNDATAINFO_ERROR:
                        Toast.makeText(getApplicationContext(), "未能获取版本更新信息,稍后再试", Toast.LENGTH_LONG).show();
                        break;
                    case DOWN_ERROR:
                        Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                        break;
                }
                return false;
            }
        });

        Button button = findViewById(R.id.btn_choice_grade);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // initMyGrade runs first so mGrade matches the label selected now; the books and
                // both caches are then built from the same grade and semester.
                initMyGrade();
                JBXApplication.setmGrade(mGrade);
                JBXApplication.setmIsFirstSemester(mIsFirstSemester);
                JBXConfig.cacheMyGrade(getApplicationContext(), mGrade);
                JBXConfig.cacheIsFirstSemester(getApplicationContext(), mIsFirstSemester);
                JBXApplication.setmChineseBook(new ChineseBook(mGrade, mIsFirstSemester, getApplicationContext()));
                JBXApplication.setmMathBook(new MathBook(mGrade, mIsFirstSemester, getApplicationContext()));
                startActivity(new Intent(ChoiceGradeActivity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        });


        final RadioGroup radioGroup = findViewById(R.id.rg_choicegrade);
        // -1 is read as "no grade cached yet" and falls back to grade 1.
        int lastChoiceGrade = JBXConfig.getCachedMyGrade(this);
        if (-1 == lastChoiceGrade) {
            lastChoiceGrade = 1;
        }
        ((RadioButton) radioGroup.getChildAt(lastChoiceGrade - 1)).setChecked(true);
        // Checking a button here happens before the listener below is attached, so the listener
        // never sees it; the label for the restored grade therefore has to be set by hand.
        if (1 == lastChoiceGrade) {
            mChoicedGradeString = "一年级";
        } else if (2 == lastChoiceGrade) {
            mChoicedGradeString = "二年级";
        } else if (3 == lastChoiceGrade) {
            mChoicedGradeString = "三年级";
        } else if (4 == lastChoiceGrade) {
            mChoicedGradeString = "四年级";
        } else if (5 == lastChoiceGrade) {
            mChoicedGradeString = "五年级";
        } else if (6 == lastChoiceGrade) {
            mChoicedGradeString = "六年级";
        } else if (7 == lastChoiceGrade) {
            mChoicedGradeString = "七年级";
        } else if (8 == lastChoiceGrade) {
            mChoicedGradeString = "八年级";
        } else if (9 == lastChoiceGrade) {
            mChoicedGradeString = "九年级";
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The label text is the only record of the choice, and initMyGrade turns it back
                // into a number, so the button texts must match its labels exactly.
                RadioButton radioButton = findViewById(group.getCheckedRadioButtonId());
                mChoicedGradeString = radioButton.getText().toString();
            }
        });

        final RadioGroup rgSemester = findViewById(R.id.rg_semester);
        final RadioButton rbFirstSemester = findViewById(R.id.rb_first_semester);
        // Child 0 is the first semester and child 1 the second; like the grade group, this runs
        // before the listener is attached, which is why mIsFirstSemester is read from JBXConfig
        // earlier.
        if (JBXConfig.isFirstSemester(this)) {
            ((RadioButton) rgSemester.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) rgSemester.getChildAt(1)).setChecked(true);
        }
        rgSemester.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbFirstSemester.getId() == checkedId) {
                    mIsFirstSemester = true;
                } else {
                    mIsFirstSemester = false;
                }
            }
        });
    }

    /**
     * Builds an "f" (first semester) or "s" (second) prefix from the grade: grade 3, first
     * semester gives asset "3f_chinese_directory.json" and target home +
     * "/3f/chinese/3f_chinese_directory.json", and likewise for math.
     */
    private void initStudyRecordFile() {
        String chineseBookDirectoryFileName;
        String mathBookDirectoryFileName;
        String chineseBookDirectoryFilePath;
        String mathBookDirectoryFilePath;
        if (mIsFirstSemester) {
            chineseBookDirectoryFileName = Integer.toString(mGrade) + "f_chinese_directory.json";
            mathBookDirectoryFileName = Integer.toString(mGrade) + "f_math_directory.json";
            chineseBookDirectoryFilePath = JBXApplication.getAppAbsoluteAddressHome() + "/"
                    + Integer.toString(mGrade)
                    + "f/chinese/";
            mathBookDirectoryFilePath = JBXApplication.getAppAbsoluteAddressHome() + "/"
                    + Integer.toString(mGrade)
                    + "f/math/";
        } else {
            chineseBookDirectoryFileName = Integer.toString(mGrade) + "s_chinese_directory.json";
            mathBookDirectoryFileName = Integer.toString(mGrade) + "s_math_directory.json";
            chineseBookDirectoryFilePath = JBXApplication.getAppAbsoluteAddressHome() + "/"
                    + Integer.toString(mGrade)
                    + "s/chinese/";
            mathBookDirectoryFilePath = JBXApplication.getAppAbsoluteAddressHome() + "/"
                    + Integer.toString(mGrade)
                    + "s/math/";
        }

        // Each asset name is passed to AssetsUtil.Assets2Sd along with a full target path made of
        // its directory plus the same file name.
        AssetsUtil.Assets2Sd(this, mathBookDirectoryFileName, mathBookDirectoryFilePath
                + mathBookDirectoryFileName);

        AssetsUtil.Assets2Sd(this, chineseBookDirectoryFileName, chineseBookDirectoryFilePath
                + chineseBookDirectoryFileName);
    }

    void initBanner() {
        // Images and titles are matched by index, so both lists must keep the same order and
        // length, three entries each.
        List<String> images = new ArrayList<>();

        images.add(JBXApplication.getWebFileBaseHome() + "/banner/bg_chinese.jpg");
        images.add(JBXApplication.getWebFileBaseHome() + "/banner/bg_math.jpg");
        images.add(JBXApplication.getWebFileBaseHome() + "/banner/bg_history.jpg");

        List<String> titles = new ArrayList<>();
        titles.add("语文是对秦砖汉瓦的向往");
        titles.add("数学是逻辑思维的起点");
        titles.add("历史是前人的智慧与教训，后人一生的明灯");


        Banner banner = findViewById(R.id.banner_my_choice_grade);
        banner.setBannerStyle(4);
        // The banner asks this loader for each image path in turn.
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setImages(images);
        banner.setBannerTitles(titles);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(7);
        banner.start();

    }

    private void cacheMyGrade() {
    }

    private void cacheIsFirstSemester() {
    }


    /**
     * Maps the selected label back to its grade number; any label that matches none of the nine
     * falls back to grade 1.
     */
    private void initMyGrade() {
        if (mChoicedGradeString.contentEquals("一年级")) {
            mGrade = 1;
        } else if (mChoicedGradeString.contentEquals("二年级")) {
            mGrade = 2;
        } else if (mChoicedGradeString.contentEquals("三年级")) {
            mGrade = 3;
        } else if (mChoicedGradeString.contentEquals("四年级")) {
            mGrade = 4;
        } else if (mChoicedGradeString.contentEquals("五年级")) {
            mGrade = 5;
        } else if (mChoicedGradeString.contentEquals("六年级")) {
            mGrade = 6;
        } else if (mChoicedGradeString.contentEquals("七年级")) {
            mGrade = 7;
        } else if (mChoicedGradeString.contentEquals("八年级")) {
            mGrade = 8;
        } else if (mChoicedGradeString.contentEquals("九年级")) {
            mGrade = 9;
        } else {
            mGrade = 1;
        }
    }

    private void appUpdateVersion() {
        try {
            // If the lookup throws, the error is only printed and mLocalVersionName stays null; a
            // null never equals the server version, so the update dialog is then offered.
            mLocalVersionName = JBXVersion.getLocalVersionName(this);
            Log.i("JBX:LocalVersion", mLocalVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The check runs off the main thread because Android does not allow network access on the
        // UI thread.
        new Thread(new GetServerVersionThread()).start();
    }

    /**
     * Walks every parser event up to the end of the document, but only reads the start tags
     * "version", "url" and "description"; all other tags are skipped. If a tag repeats, the last
     * one wins, and a tag that is absent leaves its field untouched.
     */
    public static UpdateInfoBean getUpdateInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");

        int type = parser.getEventType();
        UpdateInfoBean info = new UpdateInfoBean();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("version".equals(parser.getName())) {
                        // nextText reads the element's text and moves the parser to its end tag,
                        // so the next call to next continues after this element.
                        info.setVersion(parser.nextText());//获取版本号
                    } else if ("url".equals(parser.getName())) {
                        info.setUrl(parser.nextText());//获取要升级的APK文件
                    } else if ("description".equals(parser.getName())) {
                        info.setDescription(parser.nextText());//获取该文件的信息
                    }
                    break;

                default:
                    break;
            }
            type = parser.next();
        }

        return info;
    }


    /**
     * Any exception in the fetch, the parse or the compare is reported to mHandler as
     * GET_UNDATAINFO_ERROR, which shows a toast.
     */
    public class GetServerVersionThread implements Runnable {

        @Override
        public void run() {
            try {
                String path = JBXApplication.getWebFileBaseHome() + "/update/app_update.xml";

                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The connect timeout is in milliseconds, so connecting gives up after 5 seconds.
                conn.setConnectTimeout(5000);
                InputStream is = null;
                try {
                    is = conn.getInputStream();
                    // 调用解析xml的方法
                    mUpdateInfoBean = getUpdateInfo(is);
                } catch (IOException e) {
                    // An IOException from getInputStream leaves mUpdateInfoBean as it was, and the
                    // error stream is only closed, never read.
                    InputStream errorStream = conn.getErrorStream();
                    errorStream.close();
                } finally {
                    // The success stream is closed whether or not parsing succeeded.
                    if (is != null)
                        is.close();
                }

                //判断版本号
                if (mUpdateInfoBean.getVersion().equals(mLocalVersionName)) { // 版本号相同，已是最新版本
                    Log.i(TAG, mUpdateInfoBean.getVersion());
                    Message msg = new Message();
                    msg.what = CURRENT_IS_NEW;
                    mHandler.sendMessage(msg);
                } else {   /*否则版本发生改变，告知用户并进行更新*/
                    Log.i(TAG, mUpdateInfoBean.getVersion());
                    Message msg = new Message();
                    msg.what = CURRENT_IS_OLD;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * 提示是否更新
     */
    private void showUpdateDialog() {
        // The dialog cannot be cancelled, so the user has to press one of its two buttons;
        // AlertDialog closes itself on either one.
        AlertDialog.Builder dialog = new AlertDialog.Builder(ChoiceGradeActivity.this);
        dialog.setCancelable(false);
        dialog.setTitle("版本更新提示");
        // The server-supplied description is shown if there is one, and a generic prompt
        // otherwise.
        if (mUpdateInfoBean.getDescription() != null) {
            dialog.setMessage(mUpdateInfoBean.getDescription());
        } else {
            dialog.setMessage("是否更新?");
        }

        dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Downloads from the URL given in the XML, or from a fixed path under the web home when
        // the XML gave none; either way the file is saved as "JBX-release.apk".
        dialog.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadUtil downloadUtil = new DownloadUtil(getApplicationContext());
                if (mUpdateInfoBean.getUrl() != null) {
                    downloadUtil.downloadAPK(mUpdateInfoBean.getUrl(), "JBX-release.apk");
                } else {
                    downloadUtil.downloadAPK(JBXApplication.getWebFileBaseHome() + "/update/JBX-release.apk", "JBX-release.apk");
                }

            }
        });
        dialog.show();
    }

    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        // requestEach emits one Permission result for each permission requested, so this consumer
        // runs once for storage.
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            Log.d(TAG, permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //仅仅是用户没有同意该权限
                            Toast.makeText(getApplicationContext(), "抱歉：此应用" + "需要保存学习记录以及相关文件！请开启-读写手机存储、录音权限", Toast.LENGTH_LONG).show();
                            finish();
                            // Denied permission without ask never again
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                        } else {
                            //禁止了权限
                            Toast.makeText(getApplicationContext(), "抱歉：此应用需要保存学习记录以及相关文件！请开启-读写手机存储、录音权限", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Returns null until the worker thread has parsed an update file.
     */
    public UpdateInfoBean getmUpdateInfoBean() {
        return mUpdateInfoBean;
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Shows bg_chinese while the image loads and bg_math if loading fails.
            Glide.with(context).load(path).placeholder(R.drawable.bg_chinese).error(R.drawable.bg_math).into(imageView);
        }
    }

}
