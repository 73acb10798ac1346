/*
 * Password-change screen: on the button press it sends the MD5 of the phone number, the current
 * password and the new password, with action "changepwd", through AccountHelper.post. The result
 * reaches ChangePwdHandler as 1 on success, -2 when the server refuses and -1 when no usable
 * answer comes back. Up closes the screen.
 */
package com.alvolia.jbx.my.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.alvolia.jbx.R;
import com.alvolia.jbx.my.AccountHelper;
import com.alvolia.jbx.my.ChangePwdHandler;

/**
 * 修改密码：手机号、原密码和新密码
 */
public class ChangePwdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_changepwd);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("修改密码");
        // One handler is created with the screen and receives the result of every click's request.
        final ChangePwdHandler handler = new ChangePwdHandler(this);
        final EditText etPhone = findViewById(R.id.et_my_phone);
        final EditText etPassword = findViewById(R.id.et_my_password);
        final EditText etNewPassword = findViewById(R.id.et_my_new_password);
        findViewById(R.id.btn_my_changepwd).setOnClickListener(new View.OnClickListener() {
            // The fields are read and hashed at click time, so each press sends the current text;
            // nothing is checked first, and an empty field is hashed like any other text.
            @Override
            public void onClick(View v) {
                // 拒绝：用户名或者密码错误(-2)；没有应答：网络故障(-1)
                AccountHelper.post(handler, -2, -1, "action", "changepwd",
                        "phone_md5", AccountHelper.md5(etPhone.getText().toString()),
                        "password_md5", AccountHelper.md5(etPassword.getText().toString()),
                        "new_password_md5", AccountHelper.md5(etNewPassword.getText().toString()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes, returning to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
