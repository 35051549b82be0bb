/*
 * Event posted through EventBus when the login state changes; PersonalFragment's subscriber
 * refreshes on any Login event without reading its flag.
 */
package com.ralravio.news.event;

/**
 * 登录状态变化事件，经EventBus发送
 */
public class Login {
    private boolean isLogin;

    public Login(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
