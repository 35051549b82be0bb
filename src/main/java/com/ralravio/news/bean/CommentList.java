/*
 * Comment list response: each entry holds the commenter's real name, avatar image, comment text
 * and creation time.
 */
package com.ralravio.news.bean;

import java.util.Date;
import java.util.List;

/**
 * 评论列表
 */
public class CommentList {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean {
        private String realname;
        private String user_img;
        private String text;
        /**
         * Typed as Date, so the JSON mapping must convert the server's time value into a Date when
         * it fills this field.
         */
        private Date create_time;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Date getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Date create_time) {
            this.create_time = create_time;
        }
    }
}
