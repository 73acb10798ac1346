/*
 * Opens the current Chinese chapter's timed text and shows all of its sentences in a LyricView.
 * The chapter name and book come from JBXApplication, so they must be set before this screen
 * starts. Subclasses change the layout and the mode shown in the title by overriding getLayoutId
 * and getMode.
 */
package com.alvolia.jbx.chinese;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.R;
import com.alvolia.jbx.common.lyric.Lyric;
import com.alvolia.jbx.common.lyric.LyricView;
import com.alvolia.jbx.common.lyric.PlayListItem;

import java.io.File;

/**
 * 朗读：显示本章lrc中的全部句子，供大声朗读
 */
public class ChineseLangDuActivity extends AppCompatActivity {
    protected Lyric mLyric;
    protected LyricView mLyricView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        String chapterName = JBXApplication.getmCurrentChineseChapterName();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("语文：" + chapterName + ":" + getMode());
        }
        // The .lrc and .mp3 files share one base path: app folder + book path + "/" + chapter
        // name. A missing .lrc leaves the sentence list empty instead of failing.
        String filePath = JBXApplication.getAppAbsoluteAddressHome()
                + JBXApplication.getmChineseBook().getChineseBookPath() + "/" + chapterName;
        mLyric = new Lyric(new File(filePath + ".lrc"), new PlayListItem(chapterName, filePath + ".mp3", 0, true));
        // Any layout returned by getLayoutId must contain a LyricView with this id.
        mLyricView = findViewById(R.id.lyricView);
        mLyricView.setmLyric(mLyric);
    }

    protected int getLayoutId() {
        return R.layout.activity_chinese_langdu;
    }

    protected String getMode() {
        return "朗读";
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
