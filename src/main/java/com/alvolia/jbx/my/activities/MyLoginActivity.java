/*
 * Login screen: it sends the MD5 of the phone number and the password, with action "login",
 * through AccountHelper.post. On a successful answer with a token, post caches the user's id, name
 * and login flag before MyLoginHandler receives 1. A refusal gives -2 and no usable answer gives
 * -1.
 */
package com.alvolia.jbx.my.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.alvolia.jbx.R;
import com.alvolia.jbx.my.AccountHelper;
import com.alvolia.jbx.my.MyLoginHandler;

/**
 * 登录：手机号和密码
 */
public class MyLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("登录");
        // One handler serves every click's request.
        final MyLoginHandler handler = new MyLoginHandler(this);
        final EditText etPhone = findViewById(R.id.et_my_phone);
        final EditText etPassword = findViewById(R.id.et_my_password);
        findViewById(R.id.btn_my_login).setOnClickListener(new View.OnClickListener() {
            // Both fields are hashed at click time, so their raw text is not sent.
            @Override
            public void onClick(View v) {
                // 拒绝：用户名或者密码错误(-2)；没有应答：网络故障(-1)
                AccountHelper.post(handler, -2, -1, "action", "login",
                        "phone_md5", AccountHelper.md5(etPhone.getText().toString()),
                        "password_md5", AccountHelper.md5(etPassword.getText().toString()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes back to the screen that started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
