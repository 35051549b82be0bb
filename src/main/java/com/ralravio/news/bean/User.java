/*
 * Logged-in user record, saved and read through SPUtils. An empty session_id marks the logged-out
 * state, which is what PersonalFragment writes on logout and tests in isLogin.
 */
package com.ralravio.news.bean;

/**
 * 登录用户，由SPUtils保存与读取
 */
public class User {
    private String session_id;
    private String user_id;
    private String user_img;
    private String username;
    private String realname;

    /**
     * A public no-argument constructor lets the bean be created reflectively before its setters
     * are called.
     */
    public User() {
    }

    /**
     * PersonalFragment passes five empty strings here to store a logged-out user.
     */
    public User(String session_id, String user_id, String user_img, String username, String realname) {
        this.session_id = session_id;
        this.user_id = user_id;
        this.user_img = user_img;
        this.username = username;
        this.realname = realname;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
