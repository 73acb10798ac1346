/*
 * Downloads files over one OkHttpClient shared through a lazily created singleton. download queues
 * the request and streams the response into a file under external storage, named after the last
 * URL segment. Progress is reported as a percentage, followed by a success or failure call.
 * Listener calls run on OkHttp's background threads, not the main thread.
 */
package com.alvolia.jbx.service;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于OkHttp的文件下载
 */
public class OkJBXHttpUtil {
    private static OkJBXHttpUtil sInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized OkJBXHttpUtil get() {
        if (sInstance == null) {
            sInstance = new OkJBXHttpUtil();
        }
        return sInstance;
    }

    /**
     * 在后台把url下载到外部存储下saveDir目录，文件名取url的最后一段
     *
     * @param saveDir 相对外部存储根目录的目录，如"/jbx/3f/math"
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The name is the text after the last "/": a url ending in "/x/app.apk", saved
                // with saveDir "/jbx", becomes app.apk in the jbx folder of external storage.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + saveDir,
                        url.substring(url.lastIndexOf("/") + 1));
                // Try-with-resources closes the response on every path.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status goes to the same catch as an I/O error.
                        throw new IOException("HTTP " + r.code());
                    }
                    // Missing directories are created; the result is not checked, so a failure
                    // surfaces when the file is opened.
                    file.getParentFile().mkdirs();
                    long total = r.body().contentLength();
                    long sum = 0;
                    byte[] buf = new byte[2048];
                    int len;
                    try (InputStream is = r.body().byteStream(); OutputStream fos = new FileOutputStream(file)) {
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is the percentage of bytes read so far: with a 4096-byte
                            // body, the first 2048-byte read reports 50. An unknown length (-1)
                            // reports 0 throughout.
                            listener.onDownloading(total > 0 ? (int) (sum * 100 / total) : 0);
                        }
                    }
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    // The partly written file is removed, so no truncated download stays behind.
                    file.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
