/*
 * Favourites list response; its items carry exactly the fields of NewsContentList.ResultsBean,
 * since the nested type adds none.
 */
package com.ralravio.news.bean;

import java.util.List;

/**
 * 收藏列表
 */
public class CollectionArticle {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public static class ResultsBean extends NewsContentList.ResultsBean {
    }
}
