/*
 * News item list used for topic contents and search results; its ResultsBean is the base item type
 * that CollectionArticle and ConentList extend.
 */
package com.ralravio.news.bean;

import java.util.Date;
import java.util.List;

/**
 * 专题内容列表（content_list_topicId、search）
 */
public class NewsContentList {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Holds the fields every news list item shares; SearchActivity reads content_id from it to
     * open the detail screen.
     */
    public static class ResultsBean {
        private String content_id;
        private String title;
        private String title_img;
        private String origin;
        /**
         * Typed as Date, so the JSON mapping must produce a Date from the server's value.
         */
        private Date release_date;

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_img() {
            return title_img;
        }

        public void setTitle_img(String title_img) {
            this.title_img = title_img;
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
    }
}
