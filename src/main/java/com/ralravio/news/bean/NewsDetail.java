/*
 * Single news article response: the current user's like and favourite flags sit at the top level,
 * and the article itself is one ResultsBean.
 */
package com.ralravio.news.bean;

import java.util.Date;

/**
 * 新闻详情，is_like、is_collection为当前用户的点赞、收藏状态
 */
public class NewsDetail {
    /**
     * The accessors are named isIs_like and setIs_like so that the bean property stays is_like;
     * renaming them changes the property name the JSON mapping uses.
     */
    private boolean is_like;
    private boolean is_collection;
    /**
     * A single object here, unlike the list beans, where results is a List.
     */
    private ResultsBean results;

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public ResultsBean getResults() {
        return results;
    }

    public void setResults(ResultsBean results) {
        this.results = results;
    }

    public static class ResultsBean {
        private String title;
        private String origin;
        private Date release_date;
        private String txt;
        /**
         * Both counts are primitive int, so they stay 0 when the response omits them.
         */
        private int like_count;
        private int colle_count;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public Date getRelease_date() {
            return release_date;
        }

        public void setRelease_date(Date release_date) {
            this.release_date = release_date;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getColle_count() {
            return colle_count;
        }

        public void setColle_count(int colle_count) {
            this.colle_count = colle_count;
        }
    }
}
