/*
 * Downloads an APK into the external Downloads directory through OkJBXHttpUtil and renames it to
 * the requested file name. It then opens the system installer on the file through a FileProvider
 * URI. Only success is acted on; the progress and failure callbacks do nothing.
 */
package com.alvolia.jbx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alvolia.jbx.service.OkJBXHttpUtil;

import java.io.File;

/**
 * 下载新版本APK并调用系统安装程序
 */
public class DownloadUtil {
    private final Context mContext;

    public DownloadUtil(Context context) {
        mContext = context;
    }

    public void downloadAPK(final String url, final String fileName) {
        // Same folder the download call targets, so the saved file can be found again.
        final File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        OkJBXHttpUtil.get().download(url, "/" + Environment.DIRECTORY_DOWNLOADS, new OkJBXHttpUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                final File apk = new File(dir, fileName);
                // The downloader names the file after the URL's last segment, and this rename
                // gives it fileName; for example, a url ending in "/v2/app.apk" is saved as
                // app.apk and then renamed.
                new File(dir, url.substring(url.lastIndexOf("/") + 1)).renameTo(apk);
                // Download callbacks run on a background thread, so starting the installer is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority is the package name plus ".fileprovider" and must match a
                        // FileProvider declared for the app.
                        intent.setDataAndType(FileProvider.getUriForFile(mContext,
                                mContext.getPackageName() + ".fileprovider", apk),
                                "application/vnd.android.package-archive");
                        // NEW_TASK lets a non-activity context start the installer, and the read
                        // grant lets the installer open the content URI.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
            }
        });
    }
}
