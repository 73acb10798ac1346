/*
 * Stand-in for the banner library's Banner view (no registry serves it): shows each image through the
 * ImageLoader with its title under it, and turns to the next one every delay.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView mImageView;
    private final TextView mTitleView;
    private ImageLoader mImageLoader;
    private Transformer mTransformer = Transformer.Default;
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private int mDelayTime = 2000;
    private int mCurrent;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            show((mCurrent + 1) % mImages.size());
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setBackgroundColor(0x88000000);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The style is ignored in this stub, unlike the banner library, which uses it to choose how
     * indicators and titles are drawn.
     */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    /**
     * Gravity is ignored here because this stub draws no indicator, whereas the library places its
     * indicator by it.
     */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        mTransformer = transformer;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner start() {
        removeCallbacks(mTurn);
        if (!mImages.isEmpty()) {
            show(0);
            postDelayed(mTurn, mDelayTime);
        }
        return this;
    }

    private void show(int position) {
        mCurrent = position;
        mImageLoader.displayImage(getContext(), mImages.get(position), mImageView);
        mTitleView.setText(position < mTitles.size() ? mTitles.get(position) : "");
        if (mTransformer == Transformer.DepthPage) {
            mImageView.setAlpha(0f);
            mImageView.animate().alpha(1f).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
