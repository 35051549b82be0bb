/*
 * Shows one channel's article list in a RecyclerView with pull-to-refresh and load-more.
 * getChannelIDArguments splits the argument into channel id and home flag, and createView builds
 * the views. loadDataThread then fetches the first page, fills mShowItems and attaches the
 * adapter, so it must run before onRefresh or onLoadMore use that adapter. On the home channel a
 * topic header row comes before the articles. Refresh refetches page 0 and refills mShowItems in
 * place, while load-more posts for the next batch with loadMorePagerNu as page_no and hands the
 * new rows to the adapter.
 */
package com.ralravio.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralravio.news.R;
import com.ralravio.news.activity.ContentListActivity;
import com.ralravio.news.activity.NewsDetailActivity;
import com.ralravio.news.adapter.HomeViewPagerAdapter;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.bean.ConentList;
import com.ralravio.news.common.BasicFragment;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.datamanager.DataLoader;
import com.ralravio.news.recyclerview.JdRefreshHeaderView;
import com.ralravio.news.utils.ThreadUtil;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 首页 指页
 */
public class HomeViewPagerFragment extends BasicFragment implements OnRefreshListener, OnLoadMoreListener {

	/**
	 * Shared by loadDataThread, onRefresh and the adapter; rows with a non-empty topic_id are
	 * topic headers and all others are articles.
	 */
	private List<ConentList.ResultBean> mShowItems = new ArrayList<>();
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private HomeViewPagerAdapter mHomeViewPagerAdapter;
	private String mChannalIDHome;
	/**
	 * Flag value that marks the home channel; comparing it with mFirstChannelFlag chooses the
	 * header row, the is_index parameter and the TEMP key format.
	 */
	private String firstChannelFlag = "1";// 首页
	/**
	 * Never changed, so the initial load and every refresh ask for page_no 0.
	 */
	private int pageNumber = 0;
	private String mFirstChannelFlag;
	/**
	 * Count of articles shown, excluding the header; onLoadMore sends it as page_no, so page_no
	 * grows by the number of rows received rather than by one.
	 */
	private int loadMorePagerNu = 0;
	/**
	 * Key passed to DataLoader.getDataBean alongside the URL; rebuilt on each getConentList call.
	 */
	private String TEMP = "";

	@Override
	public void getChannelIDArguments() {
		Bundle mArguments = getArguments();
		if (mArguments != null) {
			String channalID_home = mArguments.getString("channalID_home");
			// The argument is the channel id with one trailing character appended: "1" on the
			// first channel, "0" on the others. That last character goes to mFirstChannelFlag and
			// the rest becomes mChannalIDHome, e.g. "121" gives id "12" and flag "1". A value
			// shorter than one character throws here.
			mFirstChannelFlag = channalID_home.substring(channalID_home.length() - 1, channalID_home.length());
			mChannalIDHome = channalID_home.substring(0, channalID_home.length() - 1);
			System.out.println("当前项11  " + mFirstChannelFlag + mChannalIDHome);
		}
	}

	@Override
	protected Object loadDataThread() {
		// pageNumber is 0 here, so this fetches the first page of 10.
		ConentList dataBean = getConentList(pageNumber + "", mChannalIDHome);
		if (dataBean == null) {

		} else {
			// On the home channel, a topic header row built from topic_info goes first. It keeps
			// its topic_id, by which the click handler tells it from the articles.
			if (mFirstChannelFlag.equals(firstChannelFlag)) {
				ConentList.ResultBean mResultBean = new ConentList.ResultBean();
				mResultBean.setContent_img(dataBean.getTopic_info().getContent_img());
				mResultBean.setTitle_img(dataBean.getTopic_info().getTitle_img());
				mResultBean.setShort_name(dataBean.getTopic_info().getShort_name());
				mResultBean.setTopic_name(dataBean.getTopic_info().getTopic_name());
				mResultBean.setTopic_id(dataBean.getTopic_info().getTopic_id());
				mShowItems.add(mResultBean);
			}
			// Clearing topic_id on each article makes the click handler below open the article
			// detail instead of a topic list.
			List<ConentList.ResultBean> result = dataBean.getResults();
			for (ConentList.ResultBean resultBean : result) {
				resultBean.setTopic_id("");
				mShowItems.add(resultBean);
			}
			// Example: the home channel with 10 results gives 11 rows and loadMorePagerNu 10,
			// while another channel with 10 results gives 10 and 10.
			if (mFirstChannelFlag.equals(firstChannelFlag)) {
				loadMorePagerNu = mShowItems.size()-1;
			} else {
				loadMorePagerNu = mShowItems.size();
			}
			System.out.println("loadMorePagerNu前" + loadMorePagerNu);
			// Adapter creation, click wiring and setAdapter go through ThreadUtil.runOnUiThread
			// because they touch the RecyclerView.
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mHomeViewPagerAdapter = new HomeViewPagerAdapter(mShowItems, MyApplication.getInstance());
					mHomeViewPagerAdapter.setOnItemClickLitener(new HomeViewPagerAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(ConentList.ResultBean data) {
							System.out.println("data_contentid" + data.getContent_id());
							System.out.println("data_topic" + data.getTopic_id());
							// Only the header row carries a topic_id, so it opens
							// ContentListActivity; articles open NewsDetailActivity by content_id.
							if (!TextUtils.isEmpty(data.getTopic_id())) {
								Intent intent = new Intent(getActivity().getApplicationContext(), ContentListActivity.class);
								intent.putExtra("topic_id", data.getTopic_id());
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity().getApplicationContext(), NewsDetailActivity.class);
								intent.putExtra("content_id", data.getContent_id());
								startActivity(intent);
							}
						}
					});
					recyclerView.setAdapter(mHomeViewPagerAdapter);
					mHomeViewPagerAdapter.notifyDataSetChanged();
				}
			});
		}
		// Returns null when getConentList gave nothing, and in that case no adapter is attached.
		return dataBean;
	}

	/**
	 * Returns the parsed bean directly, so the call waits until DataLoader answers; onRefresh
	 * therefore runs it through ThreadUtil.runOnSubThread. Each page holds 10 rows.
	 */
	private ConentList getConentList(String pageNumber, String channalIDHome) {
		HashMap<String, String> map = new HashMap<>();
		map.put("channel_id", channalIDHome);
		map.put("page_no", pageNumber + "");
		map.put("page_size", "10");
		// The home channel adds is_index=t, and its TEMP key leaves out the page number, while
		// other channels append it: channel 12 at page 0 gives
		// "/channel_id/page_no/page_size/120".
		if (mFirstChannelFlag.equals(firstChannelFlag)) {
			map.put("is_index", "t");
			TEMP = "/channel_id/page_no/page_size/is_index/" + mChannalIDHome;
		} else {
			TEMP = "/channel_id/page_no/page_size/" + mChannalIDHome + pageNumber;
		}
		return DataLoader.getInstance().getDataBean(TEMP, Constants.ServerUrl.getContentList, map, ConentList.class);
	}

	@Override
	public View createView() {
		View view = View.inflate(getContext(), R.layout.fragment_home_viewpager, null);
		JdRefreshHeaderView swipe_refresh_header = (JdRefreshHeaderView) view.findViewById(R.id.swipe_refresh_header);
		// Reads mChannalIDHome, so getChannelIDArguments must have run before this, or the header
		// gets null.
		swipe_refresh_header.setRefreshId(mChannalIDHome);
		swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
		recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// Switching load-more on with setLoadingMore(true) lets a plain scroll to the end fetch
		// more rows without the pull gesture.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// 滑到底部停止时自动加载更多
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
					swipeToLoadLayout.setLoadingMore(true);
				}
			}
		});
		return view;
	}

	@Override
	public void onRefresh() {
		// The Handler is created on the thread calling onRefresh and fires after 700 ms; the fetch
		// then runs on a sub-thread and every view update returns to the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ThreadUtil.runOnSubThread(new Runnable() {
					@Override
					public void run() {
						final ConentList mContentList = getConentList(pageNumber + "", mChannalIDHome);
						// On a failed fetch the old rows stay and only the spinner stops.
						if (mContentList == null) {
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									swipeToLoadLayout.setRefreshing(false);
								}
							});
						} else {
							// The list is cleared and refilled in place, on the UI thread. The
							// adapter built in loadDataThread holds this same list, so
							// notifyDataSetChanged shows the new rows.
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mShowItems.clear();
									if (mFirstChannelFlag.equals(firstChannelFlag)) {
										ConentList.ResultBean mResultBean = new ConentList.ResultBean();
										mResultBean.setContent_img(mContentList.getTopic_info().getContent_img());
										mResultBean.setTitle_img(mContentList.getTopic_info().getTitle_img());
										mResultBean.setShort_name(mContentList.getTopic_info().getShort_name());
										mResultBean.setTopic_name(mContentList.getTopic_info().getTopic_name());
										mResultBean.setTopic_id(mContentList.getTopic_info().getTopic_id());
										mShowItems.add(mResultBean);
									}
									List<ConentList.ResultBean> result = mContentList.getResults();
									for (ConentList.ResultBean resultBean : result) {
										resultBean.setTopic_id("");
										mShowItems.add(resultBean);
									}
									// Resets the load-more offset to the fresh first page, so the
									// next load-more continues from here rather than from the old
									// count.
									if (mFirstChannelFlag.equals(firstChannelFlag)) {
										loadMorePagerNu = mShowItems.size() - 1;
									} else {
										loadMorePagerNu = mShowItems.size();
									}
									mHomeViewPagerAdapter.notifyDataSetChanged();
									swipeToLoadLayout.setRefreshing(false);
								}
							});
						}
					}
				});
			}
		}, 700);
	}

	@Override
	public void onLoadMore() {
		// Posts asynchronously with page_size 15; page_no is the article count, e.g. 10 after the
		// first page, then 25 after a full batch.
		HashMap<String, String> maps = new HashMap<>();
		maps.put("channel_id", mChannalIDHome);
		maps.put("page_no", loadMorePagerNu + "");
		maps.put("page_size", "15");
		if (mFirstChannelFlag.equals(firstChannelFlag)) {
			maps.put("is_index", "t");
		}
		ScOkHttpUtils.doPost(Constants.ServerUrl.getContentList, maps, new ScOkHttpCallBack() {
			@Override
			public void onSuccess(JSONObject results) {
				// Each path below ends with setLoadingMore(false), so the footer does not keep
				// spinning.
				boolean success = results.getBoolean("success");
				if (success) {
					// The whole response object is re-parsed into ConentList to reach its results.
					ConentList mConentList = JSON.parseObject(results.toString(), ConentList.class);
					List<ConentList.ResultBean> result = mConentList.getResults();
					List<ConentList.ResultBean> temp = new ArrayList<>();
					System.out.println("result" + result.size());
					// An empty batch leaves loadMorePagerNu unchanged, so the next attempt asks
					// for the same offset again.
					if (result.size() == 0) {
						swipeToLoadLayout.setLoadingMore(false);
					} else {
						loadMorePagerNu = loadMorePagerNu + result.size();
						System.out.println("loadMorePagerNu后" + loadMorePagerNu);
						for (ConentList.ResultBean resultBean : result) {
							// Clearing topic_id routes clicks on these rows to the article detail.
							resultBean.setTopic_id("");
							temp.add(resultBean);
						}
						System.out.println("temp" + temp.size());
						mHomeViewPagerAdapter.loadMoreData(temp);
						swipeToLoadLayout.setLoadingMore(false);
					}
				} else {
					swipeToLoadLayout.setLoadingMore(false);
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				swipeToLoadLayout.setLoadingMore(false);
				ToastUtil.showToast(MyApplication.getInstance(), "网络异常");
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Posted to the view's message queue, so the fragment starts with no refresh indicator
		// showing.
		swipeToLoadLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeToLoadLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops both indicators so they are not left running while the fragment is paused.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}
}
