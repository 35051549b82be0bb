/*
 * Shows one news article chosen by content id. It posts the id to the server, fills the title,
 * source, date and the like and collection counts from the parsed reply, and renders the article
 * HTML in a WebView after widening its images. When the page finishes loading, the comment list is
 * fetched and shown in a RecyclerView below the article. Like, collect and comment taps need a
 * non-empty session id read through SPUtils; without one they open LoginActivity, and onResume
 * reads the user again so a login made there takes effect on return. Bottom dialogs handle comment
 * input and sharing, and share results reach toasts through a Handler.
 */
package com.ralravio.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.R;
import com.ralravio.news.adapter.NewsDetailAdapter;
import com.ralravio.news.bean.CommentList;
import com.ralravio.news.bean.NewsDetail;
import com.ralravio.news.bean.User;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.Utils;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;
import com.ralravio.news.view.BottomScrollView;
import com.ralravio.news.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;
import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.Call;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * @ Description:　新闻的详情页
 */

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private ProgressBar mBar;
    /**
     * Article id taken from the launching intent's "content_id" extra; it is sent with every
     * request this activity makes.
     */
    private String mContentId;
    /**
     * The stored user's session id is also the "token" sent with like, collection and comment
     * requests.
     */
    private User mUser;
    /**
     * True only while the stored session id is non-empty; onCreate sets it, and onResume sets it
     * again each time the activity returns to the front.
     */
    private boolean isLogin = false;
    private RelativeLayout mDetailLeft;
    private RelativeLayout mDetailRight;
    /**
     * mProgressBar and mBar are bound to the same view id, so both names refer to one progress
     * bar.
     */
    private ProgressBar mProgressBar;
    private View mView;
    private RecyclerView mMyRecyclerView1;
    /**
     * Backing list for the comment adapter; each comment reload clears it and refills it in place.
     */
    private List<CommentList.ResultsBean> mShowItems = new ArrayList<>();
    private NewsDetailAdapter mNewsDetailApdapter;
    private ImageView like_icon;
    private RelativeLayout like_layout;
    private RelativeLayout collection_layout;
    private ImageView collection_icon;
    private LinearLayout ll_content_input;
    private BaseBottomDialog mBottomDialog;
    private BaseBottomDialog mShareBottomDialog;
    private TextView collection_number;
    private TextView like_number;
    /**
     * Copied from the article reply and moved by one after each successful toggle, so the count
     * labels change without another fetch of the article.
     */
    private int like_count;
    private int colle_count;
    /**
     * Current state for this user; onClick reads it to choose whether the next request sets the
     * flag ("1") or clears it ("0").
     */
    private boolean isCollection = false;
    private boolean isLike = false;
    private TextView newsdetail_title;
    private TextView newsdetail_origin;
    private TextView newsdetail_date;
    private LinearLayout newsdetail_allcontent;
    private LinearLayout newsdetail_comment;
    private TextView newsdetail_nocomment;
    private LinearLayout commnetlist_item_header;
    private BottomScrollView newsdetail_scrollview;
    private TextView newsdetail_origin_text;
    /**
     * Message codes that paListener sends to handler, one for each share outcome.
     */
    private static final int SHARE_SUCESS = 0;
    private static final int SHARE_ERROR = 1;
    private static final int SHARE_CANCLE = 2;
    /**
     * Loading placeholder, hidden once the page finishes loading or fails.
     */
    private LinearLayout loading_news;


    /**
     * Binds every view and then calls initListener; that order is required, because initListener
     * dereferences the bound views.
     */
    @Override
    protected void findViewByIDS() {
        mWebView = (WebView) findViewsById(R.id.detail_webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mProgressBar = (ProgressBar) findViewsById(R.id.myProgressBar);
        mView = findViewsById(R.id.detail_title_line);
        mDetailLeft = (RelativeLayout) findViewsById(R.id.rl_detail_left);
        mDetailRight = (RelativeLayout) findViewsById(R.id.rl_detail_right);
        mBar = (ProgressBar) findViewsById(R.id.myProgressBar);
        mMyRecyclerView1 = (RecyclerView) findViewsById(R.id.myRecyclerView1);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        // With nested scrolling off, the comment list moves with the enclosing BottomScrollView
        // instead of scrolling on its own; FullyLinearLayoutManager is used alongside it.
        mMyRecyclerView1.setNestedScrollingEnabled(false);
        mMyRecyclerView1.setLayoutManager(linearLayoutManager);
        like_icon = (ImageView) findViewsById(R.id.like_icon);
        like_layout = (RelativeLayout) findViewsById(R.id.like_layout);
        collection_layout = (RelativeLayout) findViewsById(R.id.collection_layout);
        collection_number = (TextView) findViewsById(R.id.collection_number);
        collection_icon = (ImageView) findViewsById(R.id.collection_icon);
        like_number = (TextView) findViewsById(R.id.like_number);
        ll_content_input = (LinearLayout) findViewsById(R.id.ll_content_input);
        newsdetail_title = (TextView) findViewsById(R.id.newsdetail_title);
        newsdetail_origin = (TextView) findViewsById(R.id.newsdetail_origin);
        newsdetail_date = (TextView) findViewsById(R.id.newsdetail_date);
        newsdetail_allcontent = (LinearLayout) findViewsById(R.id.newsdetail_allcontent);
        newsdetail_comment = (LinearLayout) findViewsById(R.id.newsdetail_comment);
        newsdetail_nocomment = (TextView) findViewsById(R.id.newsdetail_nocomment);
        commnetlist_item_header = (LinearLayout) findViewsById(R.id.commnetlist_item_header);
        newsdetail_scrollview = (BottomScrollView) findViewsById(R.id.newsdetail_scrollview);
        newsdetail_origin_text = (TextView) findViewsById(R.id.newsdetail_origin_text);
        loading_news = (LinearLayout) findViewsById(R.id.loading_news);
        initListener();
    }

    /**
     * Routes the back, share, like, collection and comment-input taps to onClick, and attaches
     * WebView clients that drive the progress bar and reveal the comment area.
     */
    private void initListener() {
        mDetailLeft.setOnClickListener(this);
        mDetailRight.setOnClickListener(this);
        like_layout.setOnClickListener(this);
        collection_layout.setOnClickListener(this);
        ll_content_input.setOnClickListener(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent the bar is removed; below that its progress value is updated.
                if (newProgress == 100) {
                    mBar.setVisibility(View.GONE);
                } else {
                    // Only an INVISIBLE bar is made visible again; once set to GONE, at 100
                    // percent or when the page finishes, it stays hidden.
                    if (View.INVISIBLE == mBar.getVisibility()) {
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The comment section is revealed and the comment request starts only here, so
                // comments load after the article has rendered.
                loading_news.setVisibility(View.GONE);
                mBar.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                newsdetail_comment.setVisibility(View.VISIBLE);
                initCommentListData();
                commnetlist_item_header.setVisibility(View.VISIBLE);
                mMyRecyclerView1.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host has handled the URL, so taps on links
                // inside the article do not navigate away from it.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error path hides the loaders and reveals the comment area but, unlike
                // onPageFinished, does not request the comment list.
                mBar.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                newsdetail_comment.setVisibility(View.VISIBLE);
                loading_news.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // getExtras() is used directly, so the activity expects to be started with an extras
        // bundle that holds "content_id".
        mContentId = getIntent().getExtras().getString("content_id");
        System.out.println("mContentId" + mContentId);
        // isLogin must be settled before init(), because initWebView adds the token only when
        // isLogin is true.
        mUser = SPUtils.getUser(this);
        if (mUser.getSession_id().equals("")) {
            System.out.println("mUserInfo" + mUser.getSession_id());
            System.out.println("未登录");
        } else {
            System.out.println("已登录");
            isLogin = true;
        }
        // Starts the article request through initView and initWebView.
        init();
    }

    private void init() {

        initView();
    }

    private void initView() {
        initWebView();
    }

    /**
     * Builds and shows a new comment-input bottom dialog on each call and keeps it in
     * mBottomDialog, which sendComment and the dialog's cancel button dismiss. bindView hands the
     * inflated layout to initView(View) for wiring, and tapping outside the dialog closes it.
     */
    private void initDialog() {
        mBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(new BottomDialog.ViewListener() { //BottomDialog.ViewListener 用以监听 view 的初始化以及事件绑定。
                    @Override
                    public void bindView(View v) {
                        initView(v);//v为setLayoutRes中的View
                    }
                })
                .setLayoutRes(R.layout.dialog_layout)   //弹窗内容view的 layoutId
                .setDimAmount(0.1f) //对话框的灰度 取值范围 0 - 1
                .setCancelOutside(true)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Builds and shows a new share bottom dialog on each call and keeps it in mShareBottomDialog
     * for the cancel button; bindView passes the inflated layout to initShareView.
     */
    private void initShareDialog() {
        mShareBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(new BottomDialog.ViewListener() { //BottomDialog.ViewListener 用以监听 view 的初始化以及事件绑定。
                    @Override
                    public void bindView(View v) {
                        initShareView(v);//v为setLayoutRes中的View
                    }
                })
                .setLayoutRes(R.layout.share_dialog_layout)   //弹窗内容view的 layoutId
                .setDimAmount(0.1f) //对话框的灰度 取值范围 0 - 1
                .setCancelOutside(true)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Title, text and image address used by the first three share buttons.
     */
    private String title = "思明快报";
    private String content = "東東甲方下载地址：http://download.example/app";
    private String imageUrl = "http://img.example/east_maintain/images/818d4046-215e-4b92-8a49-c3a656ce0d27.jpg";

    /**
     * Wires the share dialog. A single ShareParams object, sp, is shared by all four platform
     * buttons, so values set by an earlier tap, such as the title or site set by the fourth
     * button, stay in it for later taps. Each click fills the fields for its platform, attaches
     * paListener and calls share. Each listener is attached inside a posted Runnable, so it is
     * bound on a later pass of the main thread's queue rather than during bindView.
     */
    private void initShareView(View view) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        final LinearLayout share_wechat = (LinearLayout) view.findViewById(R.id.share_wechat);
        share_wechat.post(new Runnable() {
            @Override
            public void run() {
                share_wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sp.setTitle(title);
                        sp.setText(content);
                        sp.setImageUrl(imageUrl);

                        sp.setShareType(4);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(paListener); // 设置分享事件回调
                        // 执行分享
                        wechat.share(sp);
                    }
                });
            }
        });

        final LinearLayout share_friend = (LinearLayout) view.findViewById(R.id.share_friend);
        share_friend.post(new Runnable() {
            @Override
            public void run() {
                share_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sp.setTitle(title);
                        sp.setText(content);
                        sp.setImageUrl(imageUrl);
                        sp.setShareType(4);
                        Platform circle = ShareSDK.getPlatform(WechatMoments.NAME);
                        circle.setPlatformActionListener(paListener); // 设置分享事件回调
                        // 执行图文分享
                        circle.share(sp);
                    }
                });
            }
        });
        final LinearLayout share_blog = (LinearLayout) view.findViewById(R.id.share_blog);
        share_blog.post(new Runnable() {
            @Override
            public void run() {
                share_blog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The third button joins the title and text into one text field, adds the
                        // image and sets no title of its own.
                        sp.setText(title + content + " ");
                        sp.setImageUrl(imageUrl);
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(paListener); // 设置分享事件回调
                        // 执行图文分享
                        weibo.share(sp);
                    }
                });
            }
        });
        final LinearLayout share_qq = (LinearLayout) view.findViewById(R.id.share_qq);
        share_qq.post(new Runnable() {
            @Override
            public void run() {
                share_qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fourth button uses its own fixed title and text plus a site name and
                        // site URL, not the shared fields above, and sets no image.
                        sp.setTitle("東東甲方");
                        sp.setText("東東甲方下載地址分享");
                        sp.setSite("fir");
                        sp.setSiteUrl("http://download.example/app");
                        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                        qzone.setPlatformActionListener(paListener); // 设置分享事件回调
                        // 执行图文分享
                        qzone.share(sp);
                    }
                });
            }
        });
        final TextView share_cancle = (TextView) view.findViewById(R.id.share_cancle);
        share_cancle.post(new Runnable() {
            @Override
            public void run() {
                share_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the share dialog; no share is started.
                        mShareBottomDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Turns each share outcome into an empty message for handler, so the toasts run on the
     * handler's thread rather than in the callback itself.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            handler.sendEmptyMessage(SHARE_SUCESS);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            handler.sendEmptyMessage(SHARE_ERROR);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(SHARE_CANCLE);
        }
    };

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity. A
     * success toast is followed by finish(), which closes the article; an error or a cancel only
     * shows a toast. Returning false lets Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE_SUCESS:
                    ToastUtil.showToast(NewsDetailActivity.this, "分享成功");
                    finish();
                    break;
                case SHARE_ERROR:
                    ToastUtil.showToast(NewsDetailActivity.this, "分享错误");
                    break;
                case SHARE_CANCLE:
                    ToastUtil.showToast(NewsDetailActivity.this, "分享取消");
                    break;
            }
            return false;
        }
    });

    /**
     * Wires the comment-input dialog: it asks for the keyboard on the text field, sends non-empty
     * text through sendComment, and dismisses the dialog on cancel.
     */
    private void initView(final View view) {

        final EditText input_text = (EditText) view.findViewById(R.id.input_text);
        // The keyboard request is posted so it runs after the EditText is attached to the window;
        // SHOW_IMPLICIT marks it as an implicit request.
        input_text.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(input_text, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        final TextView tv_send_input = (TextView) view.findViewById(R.id.tv_send_input);
        tv_send_input.post(new Runnable() {
            @Override
            public void run() {
                tv_send_input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String commnet = input_text.getText().toString();
                        // Only an exactly empty string is rejected; text made only of spaces is
                        // still sent.
                        if (commnet.equals("")) {
                            ToastUtil.showToast(NewsDetailActivity.this, "评论不能为空");
                        } else {
                            sendComment(commnet);
                        }

                    }
                });
            }
        });

        final TextView tv_cancle_input = (TextView) view.findViewById(R.id.tv_cancle_input);
        tv_cancle_input.post(new Runnable() {
            @Override
            public void run() {
                tv_cancle_input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomDialog.dismiss();
                    }
                });
            }
        });


    }

    /**
     * Posts the content id, the comment text and the session id as token to the comment endpoint.
     * On success it closes the input dialog and reloads the whole comment list so the new comment
     * appears; a false success flag or a network failure only shows a toast.
     */
    private void sendComment(String commnet) {

        HashMap<String, String> map = new HashMap<>();
        map.put("content_id", mContentId);
        map.put("text", commnet);
        map.put("token", mUser.getSession_id());
        ScOkHttpUtils.doPost(Constants.ServerUrl.getComment, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    mBottomDialog.dismiss();
                    initCommentListData();
                    ToastUtil.showToast(NewsDetailActivity.this, "评论成功");

                } else {
                    ToastUtil.showToast(NewsDetailActivity.this, "评论失败");
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(NewsDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * Requests the article for mContentId and, on success, fills the header, the like and
     * collection state, and the WebView. Loading the HTML leads to onPageFinished, which then
     * fetches the comments, so the two requests always run in that order.
     */
    private void initWebView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("content_id", mContentId);
        // The image width parameter is always sent as the string "200".
        map.put("img_width", "200");
        // The token is added only when isLogin is true, as set in onCreate before this request
        // goes out.
        if (isLogin) {
            map.put("token", mUser.getSession_id());
        }
        ScOkHttpUtils.doPost(Constants.ServerUrl.getContent, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean success = response.getBoolean("success");
                if (success) {
                    // The whole reply is reparsed into NewsDetail with fastjson so its fields can
                    // be read as typed values.
                    NewsDetail newsDetail = JSON.parseObject(response.toString(), NewsDetail.class);
                    // With no origin, the "来源:" label is made INVISIBLE, so it keeps its space in
                    // the layout while showing nothing.
                    if (newsDetail.getResults().getOrigin() == null) {
                        newsdetail_origin_text.setVisibility(View.INVISIBLE);
                        newsdetail_origin.setText(newsDetail.getResults().getOrigin());
                        newsdetail_title.setText(newsDetail.getResults().getTitle());
                    } else {
                        newsdetail_title.setText(newsDetail.getResults().getTitle());
                        newsdetail_origin.setText(newsDetail.getResults().getOrigin());
                    }
                    // The release date is turned into epoch milliseconds and formatted as
                    // two-digit year, month and day followed by hour and minute.
                    String formatedDateTime = Utils.getFormatedDateTime("yy-MM-dd HH:mm", newsDetail.getResults().getRelease_date().getTime());
                    newsdetail_date.setText(formatedDateTime);
                    newsdetail_origin_text.setText("来源:");
                    isLike = newsDetail.isIs_like();
                    isCollection = newsDetail.isIs_collection();
                    // This method only makes the icons visible; when a flag is false the icons
                    // stay in whatever state the layout gives them.
                    if (isLike) {
                        like_icon.setVisibility(View.VISIBLE);
                    }
                    if (isCollection) {
                        collection_icon.setVisibility(View.VISIBLE);
                    }
                    like_count = newsDetail.getResults().getLike_count();
                    colle_count = newsDetail.getResults().getColle_count();
                    like_number.setText("" + newsDetail.getResults().getLike_count());
                    collection_number.setText("" + newsDetail.getResults().getColle_count());

                    // The processed HTML is loaded as a string with no base URL. When the success
                    // flag is false nothing is loaded, so onPageFinished never runs and the
                    // loading placeholder stays on screen.
                    mWebView.loadDataWithBaseURL(null, getNewContent(newsDetail.getResults().getTxt()), "text/html", "utf-8", null);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(NewsDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * Requests page "0" with a page size of "100" for this article, replaces mShowItems with the
     * results, and toggles the no-comment text. On an empty result the no-comment text is shown,
     * and the list stays visible because onPageFinished has already shown it.
     */
    private void initCommentListData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("content_id", mContentId);
        map.put("page_no", "0");
        map.put("page_size", "100");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getCommentList, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    CommentList commentList = JSON.parseObject(result.toString(), CommentList.class);
                    List<CommentList.ResultsBean> mResult = commentList.getResults();
                    // Clearing and refilling keeps the same list object that the adapter reads
                    // from.
                    mShowItems.clear();
                    mShowItems.addAll(mResult);
                    if (mShowItems.size() > 0) {
                        newsdetail_nocomment.setVisibility(View.GONE);
                        mMyRecyclerView1.setVisibility(View.VISIBLE);
                    } else {
                        newsdetail_nocomment.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is created and set on every reload, so the list is bound again
                    // from scratch each time.
                    mNewsDetailApdapter = new NewsDetailAdapter(mShowItems, NewsDetailActivity.this);
                    mMyRecyclerView1.setAdapter(mNewsDetailApdapter);
                    mNewsDetailApdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(NewsDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * Jsoup parses the fragment into a full document, adding html, head and body wrappers, then
     * sets width "100%" and height "auto" on every img and returns the serialized document. For
     * example, <img src="a.jpg" width="640" height="480"> becomes <img src="a.jpg" width="100%"
     * height="auto">, so the picture scales to the WebView's width.
     */
    private String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        System.out.println(doc.toString());
        return doc.toString();
    }

    /**
     * Back finishes the activity and the share button opens the share dialog. Like, collection and
     * comment input each check isLogin first and open LoginActivity when there is no session.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail_left:
                finish();
                break;
            case R.id.rl_detail_right:
                initShareDialog();

                break;
            case R.id.like_layout:
                if (isLogin) {
                    // A liked article sends "0" to remove the like, otherwise "1"; isLike itself
                    // changes only after the server reports success.
                    if (isLike) {
                        changeLikeState("0");
                    } else {
                        changeLikeState("1");
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.collection_layout:
                if (isLogin) {
                    // Same toggle rule as likes: "0" clears the collection and "1" sets it, and
                    // isCollection changes only in the success callback.
                    if (isCollection) {
                        changeCollectionState("0");
                    } else {
                        changeCollectionState("1");
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_content_input:
                if (isLogin) {
                    initDialog();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the content id, token and is_collection flag. On success it moves colle_count by one,
     * sets the icon and the flag, and shows a toast; for example, with colle_count 3 and "1" sent,
     * the label becomes 4 and the icon is shown. When the success flag is false, a toast that
     * matches the request direction is shown instead.
     */
    private void changeCollectionState(final String collection) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content_id", mContentId);
        map.put("token", mUser.getSession_id());
        map.put("is_collection", collection);
        System.out.println("mContentId " + mContentId + "isLikes " + collection);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getCollection, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    if (collection.equals("0")) {
                        colle_count = colle_count - 1;
                        collection_icon.setVisibility(View.GONE);
                        collection_number.setText("" + colle_count);
                        ToastUtil.showToast(NewsDetailActivity.this, "取消收藏");
                        isCollection = false;
                    } else {
                        colle_count = colle_count + 1;
                        collection_icon.setVisibility(View.VISIBLE);
                        collection_number.setText("" + colle_count);
                        ToastUtil.showToast(NewsDetailActivity.this, "收藏成功");
                        isCollection = true;
                    }
                } else {
                    if (collection.equals("0")) {
                        ToastUtil.showToast(NewsDetailActivity.this, "取消失败");
                    } else {
                        ToastUtil.showToast(NewsDetailActivity.this, "收藏失败");
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(NewsDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * Posts the content id, token and is_like flag and updates the like state only on success;
     * unlike changeCollectionState, it shows no toast for a false success flag. For example, with
     * like_count 5 and isLike true, a tap sends "0"; on success the label shows 4, the icon goes
     * GONE and isLike becomes false.
     */
    private void changeLikeState(final String isLikes) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content_id", mContentId);
        map.put("token", mUser.getSession_id());
        map.put("is_like", isLikes);
        System.out.println("mContentId " + mContentId + "isLikes " + isLikes);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getLike, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    if (isLikes.equals("0")) {
                        like_count = like_count - 1;
                        like_icon.setVisibility(View.GONE);
                        like_number.setText("" + like_count);
                        isLike = false;
                    } else {
                        like_count = like_count + 1;
                        like_icon.setVisibility(View.VISIBLE);
                        like_number.setText("" + like_count);
                        isLike = true;
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(NewsDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * Reads the stored user again each time the activity comes to the front, so after returning
     * from LoginActivity the isLogin flag and the token used by later like, collection and comment
     * requests match the new session. Unlike onCreate, it also sets isLogin back to false when the
     * session id is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUser = SPUtils.getUser(this);
        if (mUser.getSession_id().equals("")) {
            System.out.println("mUserInfo" + mUser.getSession_id());
            System.out.println("未登录");
            isLogin = false;
        } else {
            System.out.println("已登录");
            isLogin = true;
        }
    }
}
