/*
 * Lets the user pick times for three daily reminders and turn each one on or off, then stores all
 * three as AlarmListBean entries and asks AlarmManager to schedule them. Each time the screen
 * returns, updateView reads the stored list and copies each entry's time and on/off state into a
 * TextView and a Switch, matching entries by the three call IDs. Switch toggles and dialog choices
 * both go to onAlarmInfoChanged, which parses the shown times back and replaces the stored list
 * with three fresh beans. The mUpdatingView flag keeps updateView's own setChecked calls from
 * starting that save. A Banner of hint captions fills the top of the screen.
 */
package com.alvolia.jbx.habit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvolia.jbx.R;
import com.alvolia.jbx.common.UIHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 好习惯功能
 */
public class ClockAlarmActivity extends AppCompatActivity {

    //Constants
    public static final int MORNING_CALL_ID = 99990;
    /**
     * Together with MORNING_CALL_ID, these IDs mark each reminder's AlarmBean in the stored list
     * and pick the option array in showInputDialog. updateView ignores stored entries with any
     * other ID.
     */
    public static final int NIGHT_CALL_ID = 99992;
    public static final int MATH_CALL_ID = 99994;
    /**
     * Options shown in the time dialog. The chosen string goes straight into the TextView and is
     * later parsed with the "HH:mm" pattern in onAlarmInfoChanged, so entries must stay in
     * hour:minute form. They match updateView's "%d:%02d" output: hour 7 and minute 30 give
     * "7:30".
     */
    public static final String[] ALARM_MORNING_ARRAY = {"7:00", "7:30", "8:00", "8:30"};    //早起提醒
    public static final String[] ALARM_NIGHT_ARRAY = {"21:00", "21:30", "22:00", "22:30"};        //夜里闹钟
    public static final String[] ALARM_MATH_ARRAY = {"19:00", "19:30", "20:00", "20:30"};        //数理化学习提醒
    /**
     * Between saves, the switches and TextViews hold the current choices. onAlarmInfoChanged
     * builds its beans from them, not from the stored list.
     */
    private Switch mSwitchMorning;
    private Switch mSwitchNight;
    private Switch mSwitchMath;
    private TextView mTvMorning;
    private TextView mTvNight;
    private TextView mTvMath;
    private int mDialogChoiceWhich;
    /**
     * True while updateView shows the saved alarms, so the switch listeners don't save a screen
     * whose other times are not shown yet.
     */
    private boolean mUpdatingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置视图
        setupActionBar();
        // The layout must be set before initDataAndView and initBanner, because both look up views
        // with findViewById.
        setContentView(R.layout.habit_alarm_fragment);

        // Listeners are attached here, before onResume runs updateView for the first time, which
        // is why updateView has to mute them with mUpdatingView.
        initDataAndView();

        //必须要加载视图之后才能找到初始化控件，才能控制动画
        initBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen and also after the time dialog closes, so the controls
        // show what was last saved.
        updateView();

    }

    private void updateView() {

        // Entries are matched by ID, so the order of the stored list does not matter. A reminder
        // with no stored entry keeps whatever text and state the layout gives it, and a null list
        // leaves all controls unchanged.
        List<AlarmListBean.AlarmBean> alarmlist = AlarmListBean.getInstance(getApplicationContext()).getAlarmBeans();
        mUpdatingView = true;
        if (alarmlist != null) {
            for (int i = 0; i < alarmlist.size(); i++) {
                if (alarmlist.get(i).getId() == MORNING_CALL_ID) {
                    // Formats hour 21 and minute 0 as "21:00", the same form as the dialog
                    // options, so onAlarmInfoChanged can parse it back.
                    mTvMorning.setText(String.format("%d:%02d", alarmlist.get(i).getHour(), alarmlist.get(i).getMinute()));
                    // setChecked fires the switch listener when the state differs; onAlarmInfoChanged
                    // skips it while mUpdatingView is set.
                    mSwitchMorning.setChecked(alarmlist.get(i).isOpen());
                } else if (alarmlist.get(i).getId() == NIGHT_CALL_ID) {
                    mTvNight.setText(String.format("%d:%02d", alarmlist.get(i).getHour(), alarmlist.get(i).getMinute()));
                    mSwitchNight.setChecked(alarmlist.get(i).isOpen());
                } else if (alarmlist.get(i).getId() == MATH_CALL_ID) {
                    mTvMath.setText(String.format("%d:%02d", alarmlist.get(i).getHour(), alarmlist.get(i).getMinute()));
                    mSwitchMath.setChecked(alarmlist.get(i).isOpen());
                }
            }
        }
        mUpdatingView = false;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("好习惯：最佳时间最佳效率");
        }
    }

    /**
     * 初始化视图和控件的绑定和动作
     */

    private void initDataAndView() {
        mSwitchMorning = findViewById(R.id.switchMorning);
        mSwitchNight = findViewById(R.id.switchNight);
        mSwitchMath = findViewById(R.id.switchMath);

        mTvMorning = findViewById(R.id.activity_clock_alarm_tv_time_morning);
        mTvNight = findViewById(R.id.activity_clock_alarm_tv_time_night);
        mTvMath = findViewById(R.id.activity_clock_alarm_tv_time_math);
        //设置Switch变化监听器
        mSwitchMorning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling any one of the three switches saves all three reminders, because
                // onAlarmInfoChanged rewrites the whole list from the screen.
                onAlarmInfoChanged();
            }
        });
        mSwitchNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAlarmInfoChanged();
            }
        });
        mSwitchMath.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAlarmInfoChanged();
            }
        });
        // Tapping a time opens the option list for that reminder's ID. The switch is not changed.
        mTvMorning.setClickable(true);
        mTvMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(MORNING_CALL_ID);
            }
        });
        mTvNight.setClickable(true);
        mTvNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(NIGHT_CALL_ID);
            }
        });
        mTvMath.setClickable(true);
        mTvMath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(MATH_CALL_ID);
            }
        });
    }

    /**
     * 用保存的闹铃信息初始化开关和时间显示
     */
    private void initAlarmInfo() {

        // Repeats updateView's loop, without its mUpdatingView guard, and is never called from within
        // this class.
        List<AlarmListBean.AlarmBean> alarmlist = AlarmListBean.getInstance(getApplicationContext()).getAlarmBeans();
        if (alarmlist != null) {
            for (int i = 0; i < alarmlist.size(); i++) {
                if (alarmlist.get(i).getId() == MORNING_CALL_ID) {
                    mSwitchMorning.setChecked(alarmlist.get(i).isOpen());
                    mTvMorning.setText(String.format("%d:%02d", alarmlist.get(i).getHour(), alarmlist.get(i).getMinute()));
                } else if (alarmlist.get(i).getId() == NIGHT_CALL_ID) {
                    mSwitchNight.setChecked(alarmlist.get(i).isOpen());
                    mTvNight.setText(String.format("%d:%02d", alarmlist.get(i).getHour(), alarmlist.get(i).getMinute()));
                } else if (alarmlist.get(i).getId() == MATH_CALL_ID) {
                    mSwitchMath.setChecked(alarmlist.get(i).isOpen());
                    mTvMath.setText(String.format("%d:%02d", alarmlist.get(i).getHour(), alarmlist.get(i).getMinute()));
                }
            }
        }

    }

    /**
     * 设置AlarmList中指定闹铃的状态，找不到时新增
     *
     * @param callId:    闹铃ID
     * @param isOpen:    闹铃状态
     * @param timeInMils:闹铃时间
     */

    private void setAlarmList(int callId, boolean isOpen, long timeInMils) {
        // Updates the entry with the given ID in place and saves it. If no entry matches, or the
        // list is null, addAlarmList creates one instead. On the update path timeInMils is not
        // read: the entry keeps its stored time, except that a time already past is moved forward.
        AlarmListBean alarmListBean = AlarmListBean.getInstance(getApplicationContext());
        List<AlarmListBean.AlarmBean> listAlarmBean = AlarmListBean.getInstance(getApplicationContext()).getAlarmBeans();
        if (listAlarmBean != null) {
            for (int i = 0; i < listAlarmBean.size(); i++) {
                if (listAlarmBean.get(i).getId() == callId) {
                    //找到了即设置状态，改变时间，保存
                    listAlarmBean.get(i).setOpen(isOpen);
                    // Only a stored time earlier than now is shifted, and only by one day per
                    // call. A 7:00 time from today, checked at 9:00, becomes 7:00 tomorrow.
                    if (listAlarmBean.get(i).getTime() < Calendar.getInstance().getTimeInMillis()) {
                        //如果时间已经过了今天时间，则设置为明天时间
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(listAlarmBean.get(i).getTime());
                        calendar.add(Calendar.DATE, 1);
                        listAlarmBean.get(i).setTime(calendar.getTimeInMillis());
                    }
                    // The list returned by getAlarmBeans is written back and saved. The return
                    // stops the search at the first entry with a matching ID, so the add path
                    // below runs only when none matched.
                    alarmListBean.setAlarmBeans(listAlarmBean);
                    alarmListBean.save(getApplicationContext());
                    return;
                }
            }

            //没有找到则往Bean中存储新闹铃
            addAlarmList(callId, isOpen, timeInMils);
        } else {
            //列表为空则往Bean中存储新闹铃
            addAlarmList(callId, isOpen, timeInMils);
        }
    }

    /**
     * Switch改变的回调函数-以及提示AlarmManager注册闹铃
     */
    private void onAlarmInfoChanged() {
        if (mUpdatingView) {
            return;
        }
        AlarmListBean alarmListBean = AlarmListBean.getInstance(getApplicationContext());

        // Each bean is built from scratch. Fields that addAlarmList sets, such as the time, title
        // and content, are not set on these beans before the list is replaced.
        AlarmListBean.AlarmBean alarmMorningBean = new AlarmListBean.AlarmBean();
        alarmMorningBean.setId(MORNING_CALL_ID);
        alarmMorningBean.setOpen(mSwitchMorning.isChecked());
        alarmMorningBean.setEveryDay(true);
        // Parses the TextView text: "7:30" gives hour 7 and minute 30. A one-digit hour is
        // accepted because, when parsing, the count of pattern letters only matters between
        // adjacent numeric fields, and here a colon follows the hour.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date date = format.parse(mTvMorning.getText().toString());
            alarmMorningBean.setHour(date.getHours());
            alarmMorningBean.setMinute(date.getMinutes());
        } catch (ParseException e) {
            e.printStackTrace();
            alarmMorningBean.setHour(7);
            alarmMorningBean.setMinute(00);
        }

        AlarmListBean.AlarmBean alarmNightBean = new AlarmListBean.AlarmBean();
        alarmNightBean.setId(NIGHT_CALL_ID);
        alarmNightBean.setOpen(mSwitchNight.isChecked());
        alarmNightBean.setEveryDay(true);
        try {
            Date date = format.parse(mTvNight.getText().toString());
            alarmNightBean.setHour(date.getHours());
            alarmNightBean.setMinute(date.getMinutes());
        } catch (ParseException e) {
            e.printStackTrace();
            alarmNightBean.setHour(9);
            alarmNightBean.setMinute(00);
        }

        AlarmListBean.AlarmBean alarmMathBean = new AlarmListBean.AlarmBean();
        alarmMathBean.setId(MATH_CALL_ID);
        alarmMathBean.setOpen(mSwitchMath.isChecked());
        alarmMathBean.setEveryDay(true);
        try {
            Date date = format.parse(mTvMath.getText().toString());
            alarmMathBean.setHour(date.getHours());
            alarmMathBean.setMinute(date.getMinutes());
        } catch (ParseException e) {
            e.printStackTrace();
            alarmMathBean.setHour(9);
            alarmMathBean.setMinute(00);
        }

        // The new three-entry list, in morning, night, math order, replaces the stored list
        // completely. Entries with other IDs are not kept.
        List<AlarmListBean.AlarmBean> listAlarmBean = new ArrayList<AlarmListBean.AlarmBean>();
        listAlarmBean.add(alarmMorningBean);
        listAlarmBean.add(alarmNightBean);
        listAlarmBean.add(alarmMathBean);
        alarmListBean.setAlarmBeans(listAlarmBean);
        alarmListBean.save(getApplicationContext());
        //调用单例中保存的信息设置所有闹铃
        AlarmManager.init(this);
        // The toast appears on every save, which includes each switch toggle and each choice from
        // the dialog.
        Toast.makeText(getApplicationContext(), "已经成功设置/取消闹钟!", Toast.LENGTH_LONG).show();
    }

    private void showInputDialog(final int forWhich) {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
        builderDialog.setIcon(R.drawable.ic_alarm);
        builderDialog.setTitle("学习提醒(好习惯成就一生)");

        // Only the three call IDs select an array. Any other value leaves it null.
        String[] alarmTimeArray = null;
        if (MORNING_CALL_ID == forWhich) {
            alarmTimeArray = ALARM_MORNING_ARRAY;
        } else if (NIGHT_CALL_ID == forWhich) {
            alarmTimeArray = ALARM_NIGHT_ARRAY;
        } else if (MATH_CALL_ID == forWhich) {
            alarmTimeArray = ALARM_MATH_ARRAY;
        }
        // Copied into a final local so the anonymous listener below can read it.
        final String[] finalAlarmTimeArray = alarmTimeArray;
        builderDialog.setItems(alarmTimeArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row, so it indexes the same array that filled
                // the dialog. The text is set first so that onAlarmInfoChanged reads and saves the
                // new time.
                if (MORNING_CALL_ID == forWhich) {
                    mTvMorning.setText(finalAlarmTimeArray[which]);
                } else if (NIGHT_CALL_ID == forWhich) {
                    mTvNight.setText(finalAlarmTimeArray[which]);
                } else if (MATH_CALL_ID == forWhich) {
                    mTvMath.setText(finalAlarmTimeArray[which]);
                }
                onAlarmInfoChanged();
            }
        });
        // Whether the dialog closes after a choice or by cancelling, this calls onResume directly
        // so updateView reloads the controls from the saved list.
        builderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onResume();
            }
        });
        builderDialog.show();
    }

    /**
     * 往AlarmList中添加新闹铃并保存
     *
     * @param callId:    闹铃ID
     * @param isOpen:    闹铃状态
     * @param timeInMils:闹铃时间
     */
    private void addAlarmList(int callId, boolean isOpen, long timeInMils) {
        // Creates a daily bean with the given ID and state, plus a fixed title and content, and
        // appends it to the stored list before saving. If no list exists, a new one is used.
        // Nothing here checks for an existing entry with the same ID; setAlarmList does that
        // search before calling in.
        AlarmListBean alarmListBean = AlarmListBean.getInstance(getApplicationContext());

        AlarmListBean.AlarmBean alarmBean = new AlarmListBean.AlarmBean();
        alarmBean.setId(callId);
        alarmBean.setOpen(isOpen);
        alarmBean.setEveryDay(true);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMils);
        // A time already past is moved one day ahead: 19:00 today, when added at 20:00, becomes
        // 19:00 tomorrow.
        if (timeInMils < Calendar.getInstance().getTimeInMillis()) {
            //如果时间已经过了今天时间，则设置为明天时间
            calendar.add(Calendar.DATE, 1);
        }

        alarmBean.setTime(calendar.getTimeInMillis());
        alarmBean.setAlarmTitle("学习时间到（好习惯改变一生）");
        alarmBean.setAlarmContent("小主，你妈妈喊你学习了。");
        List<AlarmListBean.AlarmBean> listAlarmBean = AlarmListBean.getInstance(getApplicationContext()).getAlarmBeans();
        if (listAlarmBean == null) {
            listAlarmBean = new ArrayList<AlarmListBean.AlarmBean>();
        }
        listAlarmBean.add(alarmBean);
        alarmListBean.setAlarmBeans(listAlarmBean);
        alarmListBean.save(getApplicationContext());
    }

    void initBanner() {
        //本地的Banner
        List<String> images = new ArrayList<String>();
        // Three copies of the same animated asset. Each page is paired with the title at the same
        // index in titles.
        images.add("file:///android_asset/bg_hourglass.gif");
        images.add("file:///android_asset/bg_hourglass.gif");
        images.add("file:///android_asset/bg_hourglass.gif");

        //标题
        List<String> titles = new ArrayList<String>();
        titles.add("在学习高效期(清晨、上午八点至十点、下午六点至八点、睡前一小时)学习，效果更好，效率更高！");
        titles.add("较长时间注意力高度集中，才能进入深度思考状态。");
        titles.add("尽可能不要使用碎片化时间来学习，尤其数理化（建议上午八点至十点、下午六点至八点）。");


        // The Banner is found through the content view, so this must run after setContentView. The
        // delay below is in milliseconds, so each page stays for one minute.
        Banner banner = findViewById(R.id.bannerAlarm);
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
