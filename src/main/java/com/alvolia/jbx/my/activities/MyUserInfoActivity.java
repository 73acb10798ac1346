/*
 * Shows the signed-in user's nickname, lets the user rename it and lets them log out. onCreate
 * sets up the action bar and layout, then initViewAndData fills the views from the cached id and
 * username and from AccountHelper.getUser(). onResume calls initViewAndData again, so on first
 * start it runs twice. The rename dialog stores a nickname of at most five characters in
 * AccountHelper's user and redraws when dismissed. Only the up button saves that user through
 * AccountHelper.updateUserCache before returning to MyMainActivity.
 */
package com.alvolia.jbx.my.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvolia.jbx.JBXConfig;
import com.alvolia.jbx.R;
import com.alvolia.jbx.bean.UserInfoBean;
import com.alvolia.jbx.my.AccountHelper;

/**
 * 用户个人信息类
 */
public class MyUserInfoActivity extends AppCompatActivity {
    private UserInfoBean mUserInfo = new UserInfoBean();     // 用户相关信息
    private TextView mTopUserName;      // 用户名显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        setContentView(R.layout.activity_my_userconfig);

        initViewAndData();
    }

    /**
     * 设置标题栏的相关操作
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);         //设置返回键可用
            actionBar.setTitle("编辑个人资料");
        }
    }

    /**
     * 初始化视图和数据
     */
    @SuppressLint("SetTextI18n")
    private void initViewAndData() {
        // The cached id must be a decimal long; a null or non-numeric value makes parseLong throw
        // NumberFormatException and the screen fails to open.
        long userId = Long.parseLong(JBXConfig.getCachedId(this));
        mUserInfo.setUserID(userId);
        mUserInfo.setUserName(JBXConfig.getCachedUsername(this));
        mTopUserName = findViewById(R.id.activity_my_userconfig_userText);
        // The header shows the in-memory user's name followed by the welcome string, so it changes
        // as soon as the dialog edits that name.
        mTopUserName.setText(AccountHelper.getUser().getName() + getString(R.string.welcome));

        // 设置当前用户名
        TextView tvCurrentUserName = findViewById(R.id.activity_my_userconfig_current_username);
        tvCurrentUserName.setText(AccountHelper.getUser().getName());
        // 修改用户名
        TextView tvChangeUserName = findViewById(R.id.activity_my_userconfig_change_username);
        tvChangeUserName.setClickable(true);
        tvChangeUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUserNameDialog();                     // 更改用户名对话框
            }
        });
        // 退出登录
        final TextView tvExit = findViewById(R.id.activity_my_userconfig_exit_textview);
        tvExit.setClickable(true);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //缓存登陆状态
                JBXConfig.cacheISLogin(getApplicationContext(), false);
                // Logout only sets the cached login flag to false and leaves any unsaved name edit
                // behind; finish() removes this screen so Back does not return to it.
                Intent intent = new Intent(getApplicationContext(), MyMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 更改用户名昵称的对话框
     */
    private void changeUserNameDialog() {
        final EditText editText = new EditText(this);
        editText.setText(AccountHelper.getUser().getName());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("修改用户名(昵称)-不能超过5个汉字").setView(editText);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Calling onResume re-runs initViewAndData so both name views show the edited
                // name; this also happens after Cancel or an outside tap, when nothing changed.
                onResume();         // 刷新界面
            }
        });

        // 设置取消按钮
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("Dialog", "点击了“取消”按钮");
            }
        });

        // 设置确认按钮
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String temp = editText.getText().toString();
                // Input longer than five chars keeps only the first five, e.g. "abcdefg" becomes
                // "abcde"; length counts UTF-16 units, so five common Chinese characters fit
                // exactly.
                if(temp.length() > 5) {
                    temp = temp.substring(0, 5);
                }
                // The new name lives only in memory here; it is persisted only when the up button
                // calls updateUserCache.
                AccountHelper.getUser().setName(temp);
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the foreground, rebuilding the listeners and
        // texts each time.
        initViewAndData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MyMainActivity.class));
            // Persists the edited user before this activity finishes.
            AccountHelper.updateUserCache(AccountHelper.getUser());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
