/*
 * Sets up the main screen, where six buttons share one click handler. Three of them swap a
 * Chinese, math or study-experience page into the fragment container, and three start the
 * hourglass, alarm and personal screens. The Chinese book page is shown first.
 */
package com.alvolia.jbx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alvolia.jbx.chinese.ChineseBookFragment;
import com.alvolia.jbx.habit.ClockAlarmActivity;
import com.alvolia.jbx.habit.HourglassActivity;
import com.alvolia.jbx.learnexp.LearnExpBaseFragment;
import com.alvolia.jbx.math.MathBookFragment;
import com.alvolia.jbx.my.activities.MyMainActivity;

/**
 * 主界面：语文、数学、学习经验三个页面，以及沙漏、闹钟、我的入口
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] buttons = {R.id.btn_main_chinese, R.id.btn_main_math, R.id.btn_main_learnexp,
                R.id.btn_main_hourglass, R.id.btn_main_alarm, R.id.btn_main_my};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // On recreation the fragment manager restores the page that was showing, so a new Chinese
        // page is added only on first launch.
        if (savedInstanceState == null) {
            showFragment(new ChineseBookFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace() removes whatever page is in the container, so only one page shows at a time
        // and each tap builds a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_chinese:
                showFragment(new ChineseBookFragment());
                break;
            case R.id.btn_main_math:
                showFragment(new MathBookFragment());
                break;
            case R.id.btn_main_learnexp:
                Fragment fragment = new LearnExpBaseFragment();
                Bundle args = new Bundle();
                // The type "study" travels in the fragment's arguments, which are kept when the
                // fragment is recreated.
                args.putString(LearnExpBaseFragment.ARG_TYPE, "study");
                fragment.setArguments(args);
                showFragment(fragment);
                break;
            case R.id.btn_main_hourglass:
                startActivity(new Intent(this, HourglassActivity.class));
                break;
            case R.id.btn_main_alarm:
                startActivity(new Intent(this, ClockAlarmActivity.class));
                break;
            case R.id.btn_main_my:
                startActivity(new Intent(this, MyMainActivity.class));
                break;
        }
    }
}
