/*
 * Runs one HTTP request per construction. An AsyncTask builds a URL-encoded parameter string from
 * the key/value arguments and sends it as a query string for GET or as a form body for POST. It
 * then reads the whole response as UTF-8 text. onPostExecute, on the main thread, calls
 * SuccessCallback with that text, or FailCallback when any I/O step failed. The request starts in
 * the constructor, so the object need not be kept.
 */
package com.alvolia.jbx.net;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;

/**
 * 在后台发出http请求（GET带查询串，POST为表单），结果在主线程回调
 */
public class NetConnection {

    public NetConnection(final String url, final HttpMethod method, final SuccessCallback successCallback,
                         final FailCallback failCallback, final String... kvs) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    StringBuilder paramsStr = new StringBuilder();
                    // Pairs are taken two at a time and a trailing unpaired key is dropped: kvs
                    // {"a","1","b"} gives "a=1".
                    for (int i = 0; i + 1 < kvs.length; i += 2) {
                        if (paramsStr.length() > 0) {
                            paramsStr.append('&');
                        }
                        paramsStr.append(URLEncoder.encode(kvs[i], "UTF-8")).append('=')
                                .append(URLEncoder.encode(kvs[i + 1], "UTF-8"));
                    }
                    boolean post = method == HttpMethod.POST;
                    // GET always appends "?", even when there are no parameters.
                    HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + paramsStr).openConnection();
                    // Only the connect step has a 5-second limit; no read timeout is set here.
                    conn.setConnectTimeout(5000);
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                        try (OutputStream os = conn.getOutputStream()) {
                            // The body is written before the response is read, and reading the
                            // response is what completes the request.
                            os.write(paramsStr.toString().getBytes("UTF-8"));
                        }
                    }
                    // HttpURLConnection throws IOException here for error statuses, so those take
                    // the failure path like network errors.
                    try (InputStream is = conn.getInputStream()) {
                        return IOUtils.toString(is, "UTF-8");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // null is the failure signal; a successful empty body arrives as "" and still
                    // goes to onSuccess.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Either callback may be null, and is then skipped.
                if (result != null) {
                    if (successCallback != null) {
                        successCallback.onSuccess(result);
                    }
                } else if (failCallback != null) {
                    failCallback.onFail();
                }
            }
        }.execute();
    }

    public interface SuccessCallback {
        void onSuccess(String result);
    }

    public interface FailCallback {
        void onFail();
    }
}
