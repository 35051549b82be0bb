/*
 * Channel list response: result holds ResultBean entries, each a channel id and name, filled
 * through the setters by JSON mapping. Unlike the other list beans the list property is named
 * result, not results, so the JSON key must match this singular name.
 */
package com.ralravio.news.bean;

import java.util.List;

/**
 * 栏目列表
 */
public class ChannelType {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String channel_id;
        private String channel_name;

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }
    }
}
