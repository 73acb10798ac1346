/*
 * Account hub: four buttons open the login, register, profile and password-change screens.
 * onResume shows either the logged-in user's name with the profile and password buttons, or "未登录"
 * with the login and register buttons. The state is read again on every resume, so returning from
 * a successful login updates the screen without any extra call. Up goes home through UIHelper
 * instead of just finishing.
 */
package com.alvolia.jbx.my.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alvolia.jbx.JBXConfig;
import com.alvolia.jbx.R;
import com.alvolia.jbx.common.UIHelper;
import com.alvolia.jbx.my.AccountHelper;

/**
 * 我的：未登录时登录和注册，登录后显示用户名、个人资料和修改密码
 */
public class MyMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的");
        openOnClick(R.id.btn_my_login, MyLoginActivity.class);
        openOnClick(R.id.btn_my_register, MyRegisterActivity.class);
        openOnClick(R.id.btn_my_userinfo, MyUserInfoActivity.class);
        openOnClick(R.id.btn_my_changepwd, ChangePwdActivity.class);
    }

    /**
     * Binds a button to start the given activity from this one; each click starts a new instance.
     */
    private void openOnClick(int buttonId, final Class<? extends Activity> activityClass) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyMainActivity.this, activityClass));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached login flag decides the whole layout; the name shown comes from
        // AccountHelper.getUser, which reads the same cache.
        boolean isLogin = JBXConfig.isLogin(this);
        ((TextView) findViewById(R.id.tv_my_username)).setText(isLogin ? AccountHelper.getUser().getName() : "未登录");
        // Login and register show only when logged out, and profile and password change only when
        // logged in; GONE also frees their space.
        findViewById(R.id.btn_my_login).setVisibility(isLogin ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_my_register).setVisibility(isLogin ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_my_userinfo).setVisibility(isLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_my_changepwd).setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes to UIHelper.returnHome instead of finish, unlike the account sub-screens.
            UIHelper.returnHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
