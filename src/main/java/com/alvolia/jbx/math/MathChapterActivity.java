/*
 * Shows one math chapter as a web page inside the activity. The page address comes from the
 * starting intent's "URL" extra, and the bar title comes from the chapter name the application
 * holds. Up closes the screen.
 */
package com.alvolia.jbx.math;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.R;

/**
 * 数学章节页面：WebView显示"URL"指向的章节网页
 */
public class MathChapterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_chapter);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("数学：" + JBXApplication.getmCurrentMathChapterName());
        }
        WebView webView = findViewById(R.id.wv_activity_math_chapter);
        // Scripts in chapter pages run only with JavaScript turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed on the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // The starting intent must carry the "URL" extra.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
