/*
 * Keeps account state and talks to the account server. getUser builds the current user from the id
 * and username cached by the app config, and reuses that object while the cached id is unchanged.
 * post sends a form for login, registration or password change and turns the server's answer into
 * a handler message code. When the answer carries a token, post also writes the id, name and login
 * flag into that cache. md5 hashes form fields before they are sent.
 */
package com.alvolia.jbx.my;

import android.content.Context;
import android.os.Handler;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.JBXConfig;
import com.alvolia.jbx.bean.UserInfoBean;
import com.alvolia.jbx.net.HttpMethod;
import com.alvolia.jbx.net.NetConnection;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户相关：当前登录用户、账户请求以及md5
 */
public class AccountHelper {
    /**
     * Last user built by getUser; replaced whenever the cached id no longer matches it.
     */
    private static UserInfoBean mUser;

    /**
     * 当前登录的用户，以缓存的用户名命名
     */
    public static UserInfoBean getUser() {
        Context context = JBXApplication.getContext();
        // The cached id must parse as a long.
        long userId = Long.parseLong(JBXConfig.getCachedId(context));
        // Rebuilding on an id change means a login as another user shows up on the next call; both
        // the user name and the display name come from the cached username.
        if (mUser == null || mUser.getUserID() != userId) {
            mUser = new UserInfoBean();
            mUser.setUserID(userId);
            mUser.setUserName(JBXConfig.getCachedUsername(context));
            mUser.setName(JBXConfig.getCachedUsername(context));
        }
        return mUser;
    }

    public static void updateUserCache(UserInfoBean user) {
        // Only the name reaches the cache; the id and the other fields are not stored here.
        JBXConfig.cacheUsername(JBXApplication.getContext(), user.getName());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros.
            // So a 16-byte digest whose first byte is 0x0a still gives 32 hex digits instead of
            // 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把表单发到账户服务器，并把结果换成handler的代码：成功1（登录、注册的结果同时缓存下来），
     * 服务器拒绝refusedCode，没有应答networkCode
     */
    public static void post(final Handler handler, final int refusedCode, final int networkCode, String... kvs) {
        // kvs alternate keys and values and are sent as the form body.
        new NetConnection("http://www.server.example/jbx_server/servlet", HttpMethod.POST, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Any status other than 0 counts as a refusal.
                    if (obj.getInt("status") != 0) {
                        handler.sendEmptyMessage(refusedCode);
                        return;
                    }
                    // Only answers with a token, as from login or registration, update the cached
                    // id, name and login flag; other successes just report 1.
                    if (obj.has("token")) {
                        Context context = JBXApplication.getContext();
                        JBXConfig.cacheId(context, obj.getString("id"));
                        JBXConfig.cacheUsername(context, obj.getString("name"));
                        JBXConfig.cacheISLogin(context, true);
                    }
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    // An answer that is not the expected JSON is reported like a network failure.
                    e.printStackTrace();
                    handler.sendEmptyMessage(networkCode);
                }
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {
                handler.sendEmptyMessage(networkCode);
            }
        }, kvs);
    }
}
