/*
 * Holds a user's numeric id, login name and display name; the login name can be set but has no
 * getter here.
 */
package com.alvolia.jbx.bean;

/**
 * 用户信息：ID、登录用户名和显示的昵称
 */
public class UserInfoBean {
    private long userID;
    private String userName;
    private String name;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
