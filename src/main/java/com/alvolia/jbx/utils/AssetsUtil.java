/*
 * Copies a file out of the app's assets to a path on the device.
 */
package com.alvolia.jbx.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class AssetsUtil {
    /**
     * 把assets中的文件复制到本地文件
     */
    public static void Assets2Sd(Context context, String assetName, String destPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            // commons-io creates missing parent directories and overwrites an existing file.
            FileUtils.copyInputStreamToFile(is, new File(destPath));
        } catch (IOException e) {
            // Errors are only printed; the caller gets no result, and the destination may be
            // missing or partly written.
            e.printStackTrace();
        } finally {
            // Runs even when open failed; closeQuietly accepts null.
            IOUtils.closeQuietly(is);
        }
    }
}
