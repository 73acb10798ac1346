/*
 * Exercises account registration, login, password change, the "My" screens and the timeline
 * request against a StubServer started before each test. submit fills up to three fields on a
 * screen, clicks a button and reports one string. That string is the short class name of the next
 * started activity, or failing that the latest toast text, so each outcome is a single assertion.
 * Login state and the cached username are read through JBXConfig, which one test also sets
 * directly. Each test registers its own phone number, so only registerLogsInAndRefusesATakenPhone
 * repeats one to get a refusal.
 */
package com.alvolia.jbx.my;

import static com.alvolia.jbx.JBXTestSupport.app;
import static com.alvolia.jbx.JBXTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvolia.jbx.JBXConfig;
import com.alvolia.jbx.R;
import com.alvolia.jbx.my.activities.ChangePwdActivity;
import com.alvolia.jbx.my.activities.MyLoginActivity;
import com.alvolia.jbx.my.activities.MyMainActivity;
import com.alvolia.jbx.my.activities.MyRegisterActivity;
import com.alvolia.jbx.my.activities.MyUserInfoActivity;
import com.alvolia.jbx.net.HttpMethod;
import com.alvolia.jbx.net.Message;
import com.alvolia.jbx.net.NetConnection;
import com.alvolia.jbx.net.Timeline;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import jbxstub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    /** Fills the screen's fields in order, taps its button, and waits for the answer. */
    private String submit(Class<? extends Activity> screen, int buttonId, String... fields) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Fields fill phone, password, new password in that order. Login and register pass two,
        // password change passes three, and a fourth would run past the array.
        int[] ids = {R.id.et_my_phone, R.id.et_my_password, R.id.et_my_new_password};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        }
        // Clears earlier toasts so one from a previous submit isn't taken as this answer.
        ShadowToast.reset();
        activity.findViewById(buttonId).performClick();
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // A started activity wins over a toast: registering shows a toast and also starts a
        // screen. getNextStartedActivity removes the intent, so the next submit starts with an
        // empty queue.
        return shadowOf(app()).peekNextStartedActivity() != null
                ? shadowOf(app()).getNextStartedActivity().getComponent().getShortClassName()
                : ShadowToast.getTextOfLatestToast();
    }

    private String login(String phone, String password) {
        return submit(MyLoginActivity.class, R.id.btn_my_login, phone, password);
    }

    private String register(String phone, String password) {
        return submit(MyRegisterActivity.class, R.id.btn_my_register, phone, password);
    }

    @Test
    public void registerLogsInAndRefusesATakenPhone() {
        assertEquals(".my.activities.MyUserInfoActivity", register("13800000001", "secret"));
        // The success toast is still recorded even though submit returned the started screen.
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(JBXConfig.isLogin(app()));
        assertEquals("13800000001", JBXConfig.getCachedUsername(app()));

        // A second registration with the same phone is refused with a toast.
        assertEquals("注册不成功，请稍后再试", register("13800000001", "other"));
    }

    @Test
    public void loginChecksThePassword() {
        register("13800000002", "secret");
        // Clears the login flag that registering set, so the wrong-password login can be seen to
        // leave it false.
        JBXConfig.cacheISLogin(app(), false);

        assertEquals("用户名或者密码错误", login("13800000002", "wrong"));
        assertFalse(JBXConfig.isLogin(app()));
        assertEquals(".my.activities.MyMainActivity", login("13800000002", "secret"));
        assertTrue(JBXConfig.isLogin(app()));
    }

    @Test
    public void noServerGivesTheNetworkToasts() {
        // With the server stopped, login and register report network failure with different
        // messages.
        StubServer.stop();
        assertEquals("网络故障，请稍后再试", login("13800000003", "secret"));
        assertEquals("网络不通，请稍后再试", register("13800000003", "secret"));
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() {
        register("13800000004", "old");

        // A wrong current password is refused. After the right one, only the new password logs in.
        assertEquals("用户名或者密码错误", submit(ChangePwdActivity.class, R.id.btn_my_changepwd, "13800000004", "bad", "new"));
        assertEquals(".my.activities.MyMainActivity", submit(ChangePwdActivity.class, R.id.btn_my_changepwd, "13800000004", "old", "new"));
        assertEquals("用户名或者密码错误", login("13800000004", "old"));
        assertEquals(".my.activities.MyMainActivity", login("13800000004", "new"));
    }

    @Test
    public void myPageShowsLoginOrTheUser() {
        MyMainActivity loggedOut = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.btn_my_login).getVisibility());
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.btn_my_register).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_my_userinfo).getVisibility());

        register("13800000005", "secret");
        MyMainActivity loggedIn = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        assertEquals("13800000005", ((TextView) loggedIn.findViewById(R.id.tv_my_username)).getText().toString());
        assertEquals(View.GONE, loggedIn.findViewById(R.id.btn_my_login).getVisibility());
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.btn_my_userinfo).getVisibility());
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.btn_my_changepwd).getVisibility());
    }

    @Test
    public void userInfoKeepsFiveCharactersAndLogsOut() {
        register("13800000006", "secret");
        MyUserInfoActivity activity = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        assertEquals("13800000006，欢迎你！",
                ((TextView) activity.findViewById(R.id.activity_my_userconfig_userText)).getText().toString());

        activity.findViewById(R.id.activity_my_userconfig_change_username).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("一二三四五六七");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一二三四五", ((TextView) activity.findViewById(R.id.activity_my_userconfig_current_username)).getText().toString());

        // Leaving by the home item saves the changed name to the JBXConfig cache, as the next line
        // checks.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("一二三四五", JBXConfig.getCachedUsername(app()));
        MyUserInfoActivity reopened = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        // The exit item on a reopened screen logs out and finishes the activity.
        reopened.findViewById(R.id.activity_my_userconfig_exit_textview).performClick();
        assertFalse(JBXConfig.isLogin(app()));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void timelinePagesForALoggedInPhoneAndRefusesABadToken() {
        register("13800000007", "secret");
        String[] token = new String[1];
        // Sends a raw login POST with MD5 hashes of phone and password and keeps the "token" field
        // of the JSON reply. The error callback is null.
        new NetConnection("http://www.server.example/jbx_server/servlet", HttpMethod.POST,
                result -> token[0] = JsonParser.parseString(result).getAsJsonObject().get("token").getAsString(), null, "action", "login",
                "phone_md5", AccountHelper.md5("13800000007"), "password_md5", AccountHelper.md5("secret"));
        idleUntil(() -> token[0] != null);

        List<Message> page2 = new ArrayList<>();
        // Asks for page 2 at 2 messages per page and expects two messages, the first with the text
        // below.
        new Timeline(AccountHelper.md5("13800000007"), token[0], 2, 2, (page, perPage, msgs) -> page2.addAll(msgs), null);
        idleUntil(() -> !page2.isEmpty());
        assertEquals("读完了第三课的课文", page2.get(0).getMsg());
        assertEquals(2, page2.size());

        int[] status = new int[1];
        // A bad token reaches the status callback with -2. The array starts at 0, so the test
        // waits for any non-zero value.
        new Timeline(AccountHelper.md5("13800000007"), "bad-token", 1, 2, null, s -> status[0] = s);
        idleUntil(() -> status[0] != 0);
        assertEquals(-2, status[0]);
    }
}
