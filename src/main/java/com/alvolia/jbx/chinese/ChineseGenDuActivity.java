/*
 * Plays a chapter's mp3 while showing its .lrc lyrics with the current line highlighted. onCreate
 * builds both file paths from the application's home path, the book path and the current chapter
 * name, configures the LyricView, then prepares a looping MediaPlayer. One button toggles between
 * playing and paused; starting play creates a background Timer that every 500 ms passes the player
 * position to the LyricView. Timer ticks and onDestroy synchronize on the activity, so the player
 * is never released while a tick reads it.
 */
package com.alvolia.jbx.chinese;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.R;
import com.alvolia.jbx.common.lyric.Lyric;
import com.alvolia.jbx.common.lyric.LyricView;
import com.alvolia.jbx.common.lyric.PlayListItem;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ChineseGenDuActivity extends AppCompatActivity {
    private static final String TAG = "ChineseGenDuActivity";

    private Button mGenDuButton;
    private Timer mTimer;
    private MediaPlayer mMediaPlayer;
    private LyricView mLyricView;
    /**
     * Public and static, so other classes can reach it and it outlives this activity; each
     * onCreate replaces it.
     */
    public static Lyric mLyric;
    /**
     * True while the button shows the pause state; flipped by clicks and cleared by the completion
     * listener.
     */
    private volatile boolean mIsPlaying=false;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_chinese_gendu);


        // The lyric and audio files share one directory and differ only in extension, e.g. chapter
        // "A" gives A.lrc and A.mp3.
        String lrcFilePath
                = JBXApplication.getAppAbsoluteAddressHome()
                + JBXApplication.getmChineseBook().getChineseBookPath();
        String lrcFileName = JBXApplication.getmCurrentChineseChapterName() + ".lrc";

        String mp3FilePath
                = JBXApplication.getAppAbsoluteAddressHome()
                + JBXApplication.getmChineseBook().getChineseBookPath();
        String mp3FileName = JBXApplication.getmCurrentChineseChapterName() + ".mp3";

        mGenDuButton = findViewById(R.id.chinese_gd_play_btn);
        mGenDuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mIsPlaying) {
                    // Pausing leaves the timer running, so each resume must cancel the old one or
                    // another ticking timer would be added.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                        mTimer = null;
                    }

                    // A daemon timer thread does not keep the process alive on its own.
                    mTimer = new Timer(true);
                    // The first tick comes after 500 ms, then one every 500 ms until cancelled.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // mMediaPlayer stays null if construction threw, and onDestroy sets it
                            // to null; the highlight then stays on the first line. The lock keeps
                            // onDestroy from releasing the player while a tick reads it.
                            synchronized (ChineseGenDuActivity.this) {
                                if (mMediaPlayer != null) {
                                    // postInvalidate is used because this runs on the timer
                                    // thread, not the UI thread.
                                    mLyricView.updateIndex(mMediaPlayer.getCurrentPosition());
                                    mLyricView.postInvalidate();
                                } else {
                                    mLyricView.updateIndex(0);
                                    mLyricView.postInvalidate();
                                }
                            }
                        }

                    }, 500, 500);
                    mGenDuButton.setText("暂停");
                    mGenDuButton.setTextColor(Color.RED);

                    // The player is null if its construction threw; the button still toggles its
                    // label.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    mIsPlaying=true;
                }else{
                    mGenDuButton.setText("跟读");
                    mGenDuButton.setTextColor(Color.BLACK);
                    mIsPlaying=false;
                    if (mMediaPlayer != null) {
                        // Pausing keeps the playback position, so the next start resumes from it.
                        mMediaPlayer.pause();
                    }
                }
            }
        });

        // The item carries the full mp3 path, which the Lyric is built with next.
        PlayListItem playListItem =
                new PlayListItem(JBXApplication.getmCurrentChineseChapterName(),
                        mp3FilePath + "/" + mp3FileName, 0, true);

        mLyric = new Lyric(new File(lrcFilePath + "/" + lrcFileName), playListItem);
        mLyricView = findViewById(R.id.gd_lyricView);
        mLyricView.setmLyric(mLyric);
        // The view gets both the Lyric and its sentence list, which it uses to draw the lines.
        mLyricView.setSentencelist(mLyric.list);
        mLyricView.setNotCurrentPaintColor(Color.GREEN);
        mLyricView.setCurrentPaintColor(Color.YELLOW);
        mLyricView.setCurrentTextSize(80);
        mLyricView.setLrcTextSize(60);
        mLyricView.setTexttypeface(Typeface.SERIF);
        mLyricView.setBrackgroundcolor(Color.BLACK);
        mLyricView.setTextHeight(80);

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mp3FilePath + "/" + mp3FileName);
            Log.i(TAG, mp3FilePath + "/" + mp3FileName);
            // prepare is synchronous, so onCreate blocks until the file is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resets the highlight to the first line and the button label to its idle
                    // text.
                    mLyricView.updateIndex(0);
                    mLyricView.postInvalidate();
                    mGenDuButton.setText("跟读");
                    mIsPlaying=false;
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false marks the error as unhandled, which makes MediaPlayer call
                    // the completion listener.
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException here shows a toast asking for permission to read the SD card.
            Toast.makeText(this,"需要设置读取SD卡中内容的权限", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title joins the subject, the current chapter name and the reading mode.
            actionBar.setTitle("语文：" + JBXApplication.getmCurrentChineseChapterName() + ":" + "跟读");
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Stop the timer before releasing the player; a tick already running holds the lock,
            // so the player is released only after it.
            if (mTimer != null) {
                mTimer.cancel();
            }
            synchronized (this) {
                if (mMediaPlayer != null) {
                    // The player is reset before release so playback stops first.
                    mMediaPlayer.reset();
                }
                //释放资源
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                // Clearing the reference makes any later timer tick fall back to index 0.
                mMediaPlayer = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The parent's onDestroy runs only after the timer and player are cleaned up.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button closes this screen and returns to the previous one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
