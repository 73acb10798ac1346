/*
 * Runs a countdown timer whose hour, minute and second fields serve as both input and display.
 * Start reads the three fields into a total of seconds. A Runnable posted on a Handler then lowers
 * mRemainingSeconds once a second and rewrites the fields until it reaches zero. Pause, Reset and
 * onDestroy remove that same Runnable, and Resume posts it again. Preset links only fill the
 * fields and reveal the hidden timer panel; counting starts only when Start is pressed.
 */
package com.alvolia.jbx.habit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvolia.jbx.R;
import com.alvolia.jbx.common.UIHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HourglassActivity extends AppCompatActivity {

    /**
     * Timer panel, hidden until a preset link or the custom link is tapped.
     */
    RelativeLayout mRlHourGlassView;

    private EditText etHour;
    private EditText etMinute;
    private EditText etSecond;

    private Button btnStart;
    private Button btnPause;
    private Button btnResume;
    private Button btnReset;

    /**
     * Created while the activity is being constructed on the main thread, so mTick runs on that
     * thread and may update views directly.
     */
    private final Handler mHandler = new Handler();
    /**
     * mStartSeconds is the total last read by Start, and Reset returns to it. mRemainingSeconds is
     * the live count that mTick lowers.
     */
    private int mStartSeconds;
    private int mRemainingSeconds;
    /**
     * 每秒减一并显示剩余时间，到零停止
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Each run removes one second and posts itself again only while time remains. From 2
            // it shows 1 and reposts, then shows 0 and stops.
            mRemainingSeconds--;
            showTime(mRemainingSeconds);
            if (mRemainingSeconds > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置视图
        setupActionBar();
        setContentView(R.layout.habit_hourglass_fragment);

        initDataAndView();

        //必须要加载视图之后才能找到初始化控件，才能控制动画
        initBanner();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("倒计时（沙漏）-注意力高度集中很关键");
        }
    }

    /**
     * 初始化视图和控件的绑定和动作
     */
    private void initDataAndView() {
        mRlHourGlassView = findViewById(R.id.rl_timerview);
        mRlHourGlassView.setVisibility(View.GONE);

        etHour = findViewById(R.id.etHour);
        etMinute = findViewById(R.id.etMinute);
        etSecond = findViewById(R.id.etSecond);

        btnStart = findViewById(R.id.btnStart);
        btnPause = findViewById(R.id.btnPause);
        btnResume = findViewById(R.id.btnResume);
        btnReset = findViewById(R.id.btnReset);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields 01, 40, 00 give 1*3600 + 40*60 + 0 = 6000 seconds. showTime then rewrites
                // the fields in normalized form, so 0 hours and 90 minutes shows as 01:30:00.
                mStartSeconds = readNumber(etHour) * 3600 + readNumber(etMinute) * 60 + readNumber(etSecond);
                mRemainingSeconds = mStartSeconds;
                showTime(mRemainingSeconds);
                startTicking();
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the callback keeps mRemainingSeconds, so Resume continues from the same
                // count.
                mHandler.removeCallbacks(mTick);
            }
        });
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the count reaches zero, Resume posts nothing, because startTicking checks
                // mRemainingSeconds.
                startTicking();
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops ticking and shows the last started total again without restarting it.
                // Start or Resume must be pressed to run.
                mHandler.removeCallbacks(mTick);
                mRemainingSeconds = mStartSeconds;
                showTime(mRemainingSeconds);
            }
        });

        TextView tvDefine = findViewById(R.id.activity_clock_hourglass_define);
        tvDefine.setClickable(true);
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the panel without changing the fields, so the user can enter a custom
                // time.
                mRlHourGlassView.setVisibility(View.VISIBLE);
            }
        });

        TextView tvHourGlass15 = findViewById(R.id.activity_clock_hourglass_15);
        tvHourGlass15.setClickable(true);
        tvHourGlass15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets only fill the fields; nothing is read until Start is pressed.
                mRlHourGlassView.setVisibility(View.VISIBLE);
                etHour.setText("00");
                etMinute.setText("15");
                etSecond.setText("00");
            }
        });

        TextView tvHourGlass60 = findViewById(R.id.activity_clock_hourglass_60);
        tvHourGlass60.setClickable(true);
        tvHourGlass60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlHourGlassView.setVisibility(View.VISIBLE);
                etHour.setText("01");
                etMinute.setText("00");
                etSecond.setText("00");
            }
        });

        TextView tvHourGlass100 = findViewById(R.id.activity_clock_hourglass_100);
        tvHourGlass100.setClickable(true);
        tvHourGlass100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlHourGlassView.setVisibility(View.VISIBLE);
                etHour.setText("01");
                etMinute.setText("40");
                etSecond.setText("00");
            }
        });

        TextView tvHourGlass30 = findViewById(R.id.activity_clock_hourglass_30);
        tvHourGlass30.setClickable(true);
        tvHourGlass30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlHourGlassView.setVisibility(View.VISIBLE);
                etHour.setText("00");
                etMinute.setText("30");
                etSecond.setText("00");
            }
        });

        TextView tvHourGlass45 = findViewById(R.id.activity_clock_hourglass_45);
        tvHourGlass45.setClickable(true);
        tvHourGlass45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlHourGlassView.setVisibility(View.VISIBLE);
                etHour.setText("00");
                etMinute.setText("45");
                etSecond.setText("00");
            }
        });


    }

    private void startTicking() {
        // Removing the callback first means repeated Start or Resume presses never leave two
        // chains of mTick running, which would count down twice per second.
        mHandler.removeCallbacks(mTick);
        // A total of zero shows 00:00:00 and schedules nothing.
        if (mRemainingSeconds > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void showTime(int seconds) {
        // 3725 seconds shows 01, 02, 05. Hours are not wrapped at 24 and take more than two digits
        // above 99.
        etHour.setText(String.format("%02d", seconds / 3600));
        etMinute.setText(String.format("%02d", seconds / 60 % 60));
        etSecond.setText(String.format("%02d", seconds % 60));
    }

    /**
     * 空白的输入框按0计
     */
    private static int readNumber(EditText editText) {
        // Text that is not an integer, such as "1.5", makes Integer.parseInt throw
        // NumberFormatException.
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so mTick does not run after the activity is destroyed.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    void initBanner() {
        //本地的Banner
        List<String> images = new ArrayList<String>();
        images.add("file:///android_asset/bg_hourglass.gif");
        images.add("file:///android_asset/bg_hourglass.gif");
        images.add("file:///android_asset/bg_hourglass.gif");

        //标题
        List<String> titles = new ArrayList<String>();
        titles.add("深度思考能力是未来最有价值的能力之一！");
        titles.add("长时间注意力高度集中，才能进入深度思考状态。");
        titles.add("尽可能不要使用碎片化时间来学习，尤其数理化。");


        // The Banner is found through the content view, so this must run after setContentView. As
        // in the alarm screen, each page stays for 60000 milliseconds.
        Banner banner = findViewById(R.id.hourglass_banner);
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置图片集合
        banner.setImages(images);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        //设置轮播时间
        banner.setDelayTime(60000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here, through UIHelper.returnHome. Any other item goes
        // to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                UIHelper.returnHome(this);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    //自定义类继承及时轮播用的URL图片加载器ImageLoader类
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is one entry of the images list. The same drawable is shown while the image
            // loads and if loading fails.
            Glide.with(context).load(path)
                    //设置占位图
                    .placeholder(R.drawable.bg_hourglass)
                    //设置加载失败的图片
                    .error(R.drawable.bg_hourglass)
                    .into(imageView);
        }
    }
}
