/*
 * Keyword search over news: the search button sends the trimmed keyword, and a successful response
 * is parsed into NewsContentList items and shown in a vertical RecyclerView. When the list is
 * empty, a "no result" label is shown. Tapping an item opens NewsDetailActivity with that item's
 * content_id. The left header button closes the screen.
 */
package com.ralravio.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.R;
import com.ralravio.news.adapter.NewsSubjectAdapter;
import com.ralravio.news.bean.NewsContentList;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 综合搜索：按关键字搜索新闻
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText mKeyword;
    private RecyclerView mRecyclerView;
    private TextView mNoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void findViewByIDS() {
        findViewsById(R.id.rl_search_left).setOnClickListener(this);
        findViewsById(R.id.search_bt_search).setOnClickListener(this);
        mKeyword = (EditText) findViewsById(R.id.search_et_keyword);
        mNoResult = (TextView) findViewsById(R.id.search_no_result);
        mRecyclerView = (RecyclerView) findViewsById(R.id.search_recyclerview);
        // A LinearLayoutManager gives the list its default vertical layout; the adapter is only
        // set after each search.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_left:
                finish();
                break;
            case R.id.search_bt_search:
                String keyword = mKeyword.getText().toString().trim();
                // A keyword that is empty after trimming is never sent; a toast asks for input
                // instead.
                if (keyword.equals("")) {
                    ToastUtil.showToast(this, "请输入搜索内容");
                } else {
                    search(keyword);
                }
                break;
            default:
                break;
        }
    }

    private void search(String keyword) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        // Each search asks for page 0 with page size 15, and no further pages are requested.
        map.put("page_no", "0");
        map.put("page_size", "15");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getSearch, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // When success is false nothing on screen changes, so earlier results stay
                // visible.
                if (result.getBoolean("success")) {
                    // The whole response is parsed again into NewsContentList to obtain the typed
                    // results list.
                    List<NewsContentList.ResultsBean> results = JSON.parseObject(result.toString(), NewsContentList.class).getResults();
                    // Zero results show the label; the empty list still replaces any earlier
                    // adapter below.
                    mNoResult.setVisibility(results.size() == 0 ? View.VISIBLE : View.GONE);
                    // Every search builds a new adapter, which replaces the previous list rather
                    // than appending to it.
                    NewsSubjectAdapter adapter = new NewsSubjectAdapter(results, SearchActivity.this);
                    adapter.setOnItemClickLitener(new NewsSubjectAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(NewsContentList.ResultsBean data) {
                            Intent intent = new Intent(SearchActivity.this, NewsDetailActivity.class);
                            // The detail screen receives only the content_id of the tapped item.
                            intent.putExtra("content_id", data.getContent_id());
                            startActivity(intent);
                        }
                    });
                    mRecyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(SearchActivity.this, "网络异常");
            }
        });
    }
}
