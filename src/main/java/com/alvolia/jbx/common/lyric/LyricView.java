/*
 * Custom view that draws timed sentences along its centre line. The current sentence sits at the
 * vertical middle in its own colour and size, and the others are stacked above and below it at a
 * fixed row spacing. Callers pass the sentences, move the current one with updateIndex and then
 * call invalidate; none of the setters redraws by itself.
 */
package com.alvolia.jbx.common.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词控件：当前句居中，用当前颜色和字号显示，其余句子上下排列
 */
public class LyricView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Lyric.Sentence> mSentences = new ArrayList<>();
    private int mCurrentPaintColor = Color.BLACK;
    private int mNotCurrentPaintColor = Color.GRAY;
    private int mBackgroundColor = Color.WHITE;
    private float mCurrentTextSize = 48;
    private float mLrcTextSize = 36;
    private float mTextHeight = 60;
    /**
     * Volatile, so a value written on another thread is seen by the next draw.
     */
    private volatile int mIndex;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmLyric(Lyric lyric) {
        setSentencelist(lyric.list);
    }

    public void setSentencelist(List<Lyric.Sentence> sentences) {
        mSentences = sentences;
        // A new sentence list always starts at its first sentence.
        mIndex = 0;
    }

    public void setCurrentPaintColor(int color) {
        mCurrentPaintColor = color;
    }

    public void setNotCurrentPaintColor(int color) {
        mNotCurrentPaintColor = color;
    }

    public void setBrackgroundcolor(int color) {
        mBackgroundColor = color;
    }

    public void setCurrentTextSize(float size) {
        mCurrentTextSize = size;
    }

    public void setLrcTextSize(float size) {
        mLrcTextSize = size;
    }

    public void setTextHeight(float height) {
        mTextHeight = height;
    }

    public void setTexttypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    /**
     * 当前句为开始时间不晚于time的最后一句
     */
    public void updateIndex(long time) {
        int index = 0;
        // Relies on the sentences being sorted by start time. With starts at 0, 5000 and 9000 ms,
        // a time of 6000 gives index 1, and a time before the first start still gives 0.
        for (int i = 0; i < mSentences.size() && mSentences.get(i).fromTime <= time; i++) {
            index = i;
        }
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mSentences.size(); i++) {
            boolean current = i == mIndex;
            mPaint.setColor(current ? mCurrentPaintColor : mNotCurrentPaintColor);
            mPaint.setTextSize(current ? mCurrentTextSize : mLrcTextSize);
            // Each sentence sits (i - mIndex) rows from the middle: with mIndex 2 and a row height
            // of 60, sentence 0 is drawn 120 px above centre. y is the text baseline, and x is the
            // text centre because of the CENTER alignment.
            canvas.drawText(mSentences.get(i).content, x, centerY + (i - mIndex) * mTextHeight, mPaint);
        }
    }
}
