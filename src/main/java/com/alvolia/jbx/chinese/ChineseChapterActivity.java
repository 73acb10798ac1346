/*
 * Shows the chapter chosen in ChineseBookFragment. It looks the chapter up by the unit and chapter
 * indexes stored in JBXApplication, loads its HTML page from the web base into a WebView, and
 * offers reading, recitation and read-along buttons plus a self-score dialog. When the chapter
 * carries a lrc flag, the missing .lrc and .mp3 files are queued with DownloadManager into the
 * book's local folder. The buttons are enabled by whether those files exist, checked once at start
 * and again when each queued download reports completion. Download receivers are collected so
 * onDestroy can unregister them.
 */
package com.alvolia.jbx.chinese;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.R;
import com.alvolia.jbx.gsonbean.ChineseBookDirectoryBean;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChineseChapterActivity extends AppCompatActivity{
    private static final String TAG ="ChineseChapterActivity";
    private Button mGenDuButton;//跟读按钮
    private Button mLangDuButton;//朗读
    private Button mBeiSongButton;//背颂
    private Button mScoreButton;//自己评分按钮
    private WebView mWebView;//章节文本所在的控件
    private ChineseBookDirectoryBean.UnitBean.ChapterBean mChapter;//当前Chapter该章节
    private ProgressBar mProgressbar;//章节文本下载进度控件
    private String mURL;//章节文本URL地址
    private String mMp3FileName;//章节Mp3文件名
    private String mLrcFileName;//章节Mp3对应的歌词文件名
    private String mLrcFilePath;//章节Mp3对应的歌词文件所在目录
    private String mMp3FilePath;//章节Mp3文件所在目录
    private String mMp3lrcFileURL;
    private String mMp3FileURL;
    /**
     * Id of the most recently enqueued download; each receiver keeps its own copy of the id.
     */
    private long mReference;
    /**
     * One receiver per download queued by this screen, so there are at most two: the .lrc and the
     * .mp3.
     */
    private List<BroadcastReceiver> mReceivers = new ArrayList<>();//下载完成的广播接收者，销毁时注销
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chinese_chapter);
        setupActionBar();
        // The page load starts inside initViewAndData, before initWebViewSettings attaches the
        // clients and settings below.
        initViewAndData();
        initWebViewSettings();

    }
    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();

        //设置WebSettings的混合内容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0上运行
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 允许使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //缓存
        webSettings.setAppCacheEnabled(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, and the bar hides only at exactly 100.
                mProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Below API 23, onReceivedHttpError is not delivered, so errors are detected by
                // the page title containing 404, 500 or Error.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    //网页加载错误继续加载本地错误的网页文件
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        // Clearing to a blank page first keeps the WebView's default error page
                        // from showing before the bundled error page loads.
                        view.loadUrl("about:blank");// 避免出现默认的错误界面
                        view.loadUrl("file:////android_asset/error/contexterror.html");
                    }
                }
                // The page title replaces the "语文：" chapter title that setupActionBar put in the
                // action bar.
                setTitle(title);

            }
        });

        // 设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 作用：
             * 设置网页如何响应重定向(映射)的链接,默认为false，依赖默认 的浏览器去处理
             * 主要取决于重定向链接是否重定向了本身的浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * 注意：
                 * 若shouldOverrideUrlLoading()方法处理了重定向链接的情况,返回的结果为true
                 * 故：点击右上退按钮没反应
                 */
                if (url != null) {
                    // Every non-null link is loaded in this WebView instead of being handed to
                    // another app.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the app handled the navigation itself.
                return true;//返回true会导致后退按钮无法使用
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // getStatusCode and isForMainFrame are used only on API 23 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int statusCode = errorResponse.getStatusCode();
                        // Only the main page's 404 or 500 swaps in the error page; failures of
                        // images or scripts leave the page as it is.
                        if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                            view.loadUrl("about:blank");// 避免出现默认的错误
                            view.loadUrl("file:////android_asset/error/contexterror.html");
                        }
                    }
                }
            }
        });

    }
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Show the Up button in the action bar.
        if (actionBar != null) {
            // The Up button arrives as android.R.id.home, which onOptionsItemSelected answers by
            // finishing the activity.
            actionBar.setDisplayHomeAsUpEnabled(true);
            //设置左上角标题
            actionBar.setTitle("语文："+JBXApplication.getmCurrentChineseChapterName());
        }
    }
    /**
     * 初始化当前界面的控件、数据以及所有view点击事件监听
     */
    private void initViewAndData() {
        //动态申请权限
        requestPermissions();
        // Views are looked up right after requesting permission, without waiting for the user's
        // answer, so downloads can be queued before it arrives.
        mGenDuButton = findViewById(R.id.btn_gd);
        mLangDuButton = findViewById(R.id.ldbutton);
        mBeiSongButton = findViewById(R.id.bsbutton);
        mScoreButton = findViewById(R.id.btn_score);
        mWebView = findViewById(R.id.wv_activity_chinese_chapter);
        mProgressbar = findViewById(R.id.progressbar_chinese_chapter);
        // 根据Application里当前单元和章下标取得当前章节
        mChapter = JBXApplication.getmChineseBook().getChineseBookDirectory().getUnits().get(
                JBXApplication.getmCurrentChineseUnitId()).getChapters().get(JBXApplication.getmCurrentChineseChapterId());
        // Any non-null haslrc value triggers the file setup; otherwise the path fields stay null
        // and updateButtonStatus checks the relative path "null/null".
        if(mChapter.getHaslrc() !=null){
            //初始化LRC文件和Mp3文件
            initLrcMp3File();
        }
        //获取到该单元章的html页面
        mURL = JBXApplication.getWebFileBaseHome()+JBXApplication.getmChineseBook().getChineseBookPath()
                +"/"+mChapter.getName()+".html";
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mURL);
        mGenDuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启跟读程序
                Intent intent = new Intent(getApplicationContext(), ChineseGenDuActivity.class);
                startActivity(intent);
            }
        });
        mBeiSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启背颂程序
                Intent intent = new Intent(getApplicationContext(), ChineseBeiSongActivity.class);
                startActivity(intent);
            }
        });
        mLangDuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启朗读程序
                Intent intent = new Intent(getApplicationContext(), ChineseLangDuActivity.class);
                startActivity(intent);
            }
        });
        mScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗选择自己评估分数
                showInputDialog();
            }
        });
        //设置按钮状态
        updateButtonStatus();

    }
    private void showInputDialog() {
        AlertDialog.Builder builder =new AlertDialog.Builder(ChineseChapterActivity.this);
        builder.setIcon(R.drawable.ic_mark_favor);
        builder.setTitle("自己评分(方便复习)");
        // The dialog's item index selects the label stored as the chapter's status.
        final String[] scores = {"优秀","良好","合格","不理想"};
        builder.setItems(scores, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chapter is looked up again through the stored indexes and its status is
                // changed in the shared directory bean, which is then saved through
                // JBXApplication.
                JBXApplication.getmChineseBook().getChineseBookDirectory().getUnits().get(
                        JBXApplication.getmCurrentChineseUnitId()).getChapters().get(
                        JBXApplication.getmCurrentChineseChapterId()).setStatus(scores[which]);
                //保存章信息
                JBXApplication.saveBooksAndStudyRecord(getApplicationContext());
            }
        });
        builder.show();
    }

    /**
     * 动态申请存储写权限
     */
    private void requestPermissions() {
        // requestEach emits one Permission result per requested permission; only write storage is
        // asked for here.
        RxPermissions rxPermission = new RxPermissions(ChineseChapterActivity.this);
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // The three branches separate three answers: granted, denied but askable
                        // again, and denied permanently.
                        if (permission.granted) {
                            // 用户已经同意该权限
                            Log.d(TAG, permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            Toast.makeText(getApplicationContext(),"抱歉：此功能没有相关权限，功能受限！请开启-读写手机存储权限",Toast.LENGTH_LONG).show();
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            Toast.makeText(getApplicationContext(),"抱歉：此功能没有相关权限，无法使用！请开启-读写手机存储权限",Toast.LENGTH_LONG).show();
                            Log.d(TAG, permission.name + " is denied.");
                        }
                    }
                });
    }

    /**
     * do...：初始化Mp3和Lrc文件
     * 从网站上下载到手机对应章节的MP3和LRC文件
     */
    private void initLrcMp3File(){
        // The .lrc and .mp3 files share one local folder: home + book folder, such as home +
        // "/3f/chinese".
        mLrcFilePath = JBXApplication.getAppAbsoluteAddressHome()+JBXApplication.getmChineseBook().getChineseBookPath();
        mLrcFileName =JBXApplication.getmCurrentChineseChapterName() +".lrc";

        mMp3FilePath = JBXApplication.getAppAbsoluteAddressHome()+JBXApplication.getmChineseBook().getChineseBookPath();
        mMp3FileName =JBXApplication.getmCurrentChineseChapterName()+".mp3";

        // The remote files mirror the local layout under the web base, for example web base +
        // "/3f/chinese/N.lrc".
        mMp3lrcFileURL = JBXApplication.getWebFileBaseHome()+JBXApplication.getmChineseBook().getChineseBookPath()
                +"/"+JBXApplication.getmCurrentChineseChapterName() +".lrc";
        mMp3FileURL = JBXApplication.getWebFileBaseHome()+JBXApplication.getmChineseBook().getChineseBookPath()
                +"/"+JBXApplication.getmCurrentChineseChapterName()+".mp3";

        File lrcFile = new File(mLrcFilePath+"/"+mLrcFileName);
        // Only a file that is absent is downloaded; any existing file at that path, whatever its
        // content, is kept.
        if(!lrcFile.exists()){
            downloadFile(mMp3lrcFileURL,lrcFile);
        }
        File mp3File = new File(mMp3FilePath+"/"+mMp3FileName);
        if(!mp3File.exists()){
            downloadFile(mMp3FileURL,mp3File);
        }
    }

    /**
     * do...：下载网络的Mp3和Lrc文件
     * @param URL ：文件所在url地址
     * @param localFile : 本地文件名
     */
    private void downloadFile(String URL,File localFile){
        DownloadManager downloadManager = (DownloadManager)
                getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(URL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // DownloadManager writes straight to the chapter's local path, which is where
        // updateButtonStatus checks.
        request.setDestinationUri(Uri.fromFile(localFile));//下载到本地后的存放位置
        try {
            // If enqueue throws a NullPointerException, mReference keeps its earlier value and the
            // receiver below still listens for that id.
            mReference = downloadManager.enqueue(request);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A final copy is needed because a second download overwrites mReference; each receiver
        // then matches only its own download.
        final long downloadId = mReference;
        //设置广播接收者监听下载完成时间
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {//DownloadManager.ACTION_DOWNLOAD_COMPLETE
            @Override
            public void onReceive(Context context, Intent intent) {
                long reference = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // A missing id extra becomes -1, which an id assigned by DownloadManager does not
                // equal.
                if (reference == downloadId) {
                    //设置按钮状态
                    updateButtonStatus();
                }
            }
        };
        // The receiver hears every completed download on the system, so the id check above filters
        // for this one.
        registerReceiver(receiver, filter);
        mReceivers.add(receiver);
    }

    @Override
    protected void onDestroy() {
        for (BroadcastReceiver receiver : mReceivers) {
            // Every receiver added in downloadFile is unregistered here, before the activity is
            // destroyed.
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * do...：设置朗读、背诵、跟读按钮的激活状态
     */
    private void updateButtonStatus(){

        // The lyric file alone enables the recitation and reading buttons, and the mp3 below
        // enables the read-along button.
        File lrcFile = new File(mLrcFilePath+"/"+mLrcFileName);
        if(lrcFile.exists()){
            mBeiSongButton.setEnabled(true);
            mLangDuButton.setEnabled(true);
        }else{
            mBeiSongButton.setEnabled(false);
            mLangDuButton.setEnabled(false);
        }

        File mp3File = new File(mMp3FilePath+"/"+mMp3FileName);
        if(mp3File.exists()){
            mGenDuButton.setEnabled(true);
        }else{
            mGenDuButton.setEnabled(false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Opens the current chapter page URL in whichever app handles ACTION_VIEW.
            case R.id.openinbrowse:
                //open in browser
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(Uri.parse(mURL));
                startActivity(it);
                break;
            case R.id.copyurl:
                //copy URL
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                try {
                    // The clipboard entry is labelled "url" and holds the page URL.
                    cm.setPrimaryClip(ClipData.newPlainText("url", mURL));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The toast is shown even when the copy above fails and is caught.
                Toast.makeText(getApplicationContext(), "已复制到剪切板",Toast.LENGTH_SHORT).show();
                break;
            case R.id.share:
                //share ：分享给他人
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mURL);
                // The chooser is titled with the activity's current title, which is the page title
                // once the page has loaded.
                startActivity(Intent.createChooser(intent,getTitle()));
                break;
            case R.id.refresh:
                //刷新按钮
                mWebView.reload();
                break;
        }
        // Every item, including ones no case matches, is reported as handled.
        return true;
    }

}
