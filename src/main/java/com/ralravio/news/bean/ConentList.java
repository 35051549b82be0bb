/*
 * Channel content list: results are news items extended with topic fields, and topic_info is a
 * separate topic object. The class's own note says topic_info comes with the home channel, so it
 * may be absent for other channels.
 */
package com.ralravio.news.bean;

import java.util.List;

/**
 * 栏目内容列表，首页栏目另带专题topic_info
 */
public class ConentList {
    private List<ResultBean> results;
    /**
     * A single object, not a list, kept apart from results.
     */
    private TopicInfoBean topic_info;

    public List<ResultBean> getResults() {
        return results;
    }

    public void setResults(List<ResultBean> results) {
        this.results = results;
    }

    public TopicInfoBean getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(TopicInfoBean topic_info) {
        this.topic_info = topic_info;
    }

    /**
     * Inherits content_id, title, title_img, origin and release_date from the news item and adds
     * the topic id, name, content image and short name.
     */
    public static class ResultBean extends NewsContentList.ResultsBean {
        private String topic_id;
        private String topic_name;
        private String content_img;
        private String short_name;

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public String getContent_img() {
            return content_img;
        }

        public void setContent_img(String content_img) {
            this.content_img = content_img;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }
    }

    /**
     * Repeats the topic fields of ResultBean plus title_img, but is a separate class, so the two
     * types cannot be used in place of each other.
     */
    public static class TopicInfoBean {
        private String topic_id;
        private String topic_name;
        private String title_img;
        private String content_img;
        private String short_name;

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public String getTitle_img() {
            return title_img;
        }

        public void setTitle_img(String title_img) {
            this.title_img = title_img;
        }

        public String getContent_img() {
            return content_img;
        }

        public void setContent_img(String content_img) {
            this.content_img = content_img;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }
    }
}
