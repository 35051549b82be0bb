package com.ralravio.news.bean;

/**
 * 登录接口返回的results
 */
public class UserInfo extends User {
}
