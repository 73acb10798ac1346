/*
 * Registration screen: the phone number serves as the account name. It is sent both hashed as
 * phone_md5 and in plain text as name, together with the hashed password and action "register". On
 * a successful answer with a token, AccountHelper.post caches the new id, name and login flag, and
 * MyRegisterHandler receives 1.
 */
package com.alvolia.jbx.my.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.alvolia.jbx.R;
import com.alvolia.jbx.my.AccountHelper;
import com.alvolia.jbx.my.MyRegisterHandler;

/**
 * 注册：手机号即用户名
 */
public class MyRegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("注册");
        final MyRegisterHandler handler = new MyRegisterHandler(this);
        final EditText etPhone = findViewById(R.id.et_my_phone);
        final EditText etPassword = findViewById(R.id.et_my_password);
        findViewById(R.id.btn_my_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is read once, so the hash and the plain name use the same text.
                String phone = etPhone.getText().toString();
                // 拒绝：注册不成功(-1)；没有应答：网络不通(-2)
                AccountHelper.post(handler, -1, -2, "action", "register",
                        "phone_md5", AccountHelper.md5(phone),
                        "password_md5", AccountHelper.md5(etPassword.getText().toString()),
                        "name", phone);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes back to the starting screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
