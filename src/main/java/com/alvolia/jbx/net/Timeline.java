/*
 * Fetches one page of the message timeline by POSTing to the servlet as soon as it is constructed,
 * sending action, phone_md5, token, page and perpage as alternating name/value strings. The JSON
 * reply's items become Message objects passed to SuccessCallback, and failures reach FailCallback
 * as a status code. Either callback may be null, in which case that outcome is silently dropped.
 */
package com.alvolia.jbx.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息时间线
 */
public class Timeline {
    public Timeline(String phone_md5, String token, int page, int perpage, final SuccessCallback successCallback, final FailCallback failCallback) {
        new NetConnection("http://www.server.example/jbx_server/servlet", HttpMethod.POST, new NetConnection.SuccessCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Status 0 parses items; -2 is passed on as -2; any other status, malformed
                    // JSON or a connection failure is reported as -1.
                    switch (obj.getInt("status")) {
                        case 0:         // 操作成功
                            if (successCallback != null) {
                                List<Message> msgs = new ArrayList<Message>();
                                JSONArray msgJsonArray = obj.getJSONArray("items");
                                for (int i = 0; i < msgJsonArray.length(); i++) {
                                    JSONObject msgObj = msgJsonArray.getJSONObject(i);
                                    // Each item must carry msgId, msg and phone_md5; one missing
                                    // key throws JSONException and the whole page is reported as
                                    // failure -1.
                                    msgs.add(new Message(msgObj.getString("msgId"), msgObj.getString("msg"), msgObj.getString("phone_md5")));
                                }
                                // page and perpage echo the request arguments, not values read
                                // from the reply.
                                successCallback.onSuccess(page, perpage, msgs);     // 起始页和分页值（current_page per_page）
                            }
                            break;
                        case -2:
                            if (failCallback != null) {
                                failCallback.onFail(-2);
                            }
                            break;
                        default:
                            if (failCallback != null) {
                                failCallback.onFail(-1);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (failCallback != null) {
                        failCallback.onFail(-1);
                    }
                }
            }
        }, new NetConnection.FailCallback() {
            @Override
            public void onFail() {
                if (failCallback != null) {
                    failCallback.onFail(-1);
                }
            }
        }, "action", "timeline", "phone_md5", phone_md5, "token", token, "page", "" + page, "perpage", "" + perpage);
    }

    public interface SuccessCallback {
        void onSuccess(int page, int perPage, List<Message> msgs);
    }

    public interface FailCallback {
        void onFail(int status);
    }
}
