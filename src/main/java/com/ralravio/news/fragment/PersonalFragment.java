/*
 * "My" tab: it shows the stored user's avatar and name and offers favourites, channels, avatar
 * change and logout. showUser reloads the user from SPUtils whenever the fragment starts, on each
 * Login event and after logout, and an empty session id means logged out. While logged out, every
 * click opens the login screen. Picking a new avatar scales the chosen image into a file, shows it
 * at once and uploads it with the session token.
 */
package com.ralravio.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.R;
import com.ralravio.news.activity.CollectionArticleActivity;
import com.ralravio.news.activity.LoginActivity;
import com.ralravio.news.activity.MyOrderChannelActivity;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.bean.User;
import com.ralravio.news.common.BaseFragment;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.event.Login;
import com.ralravio.news.utils.ImageLoaderUtils;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;

import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.Call;

/**
 * 我的：登录用户的头像与名字，我的收藏、我的频道、退出登录
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that ties the gallery result in onActivityResult to the avatar pick.
     */
    private static final int PICK_IMAGE = 1;
    private CircleImageView mAvatar;
    private TextView mName;
    private TextView mLogout;
    /**
     * Replaced on each showUser call; onClick, logout and the upload read the session id from it.
     */
    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText("我的");
    }

    @Override
    protected void findViewByIDS() {
        // Called from BaseFragment.onViewCreated, so getView already returns the inflated layout.
        View view = getView();
        mAvatar = (CircleImageView) view.findViewById(R.id.personal_avatar);
        mName = (TextView) view.findViewById(R.id.personal_name);
        mLogout = (TextView) view.findViewById(R.id.personal_logout);
        mAvatar.setOnClickListener(this);
        mName.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        view.findViewById(R.id.personal_collection).setOnClickListener(this);
        view.findViewById(R.id.personal_channel).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing only between onStart and onStop limits events to the started fragment;
        // showUser also picks up a login that finished while it was stopped.
        EventBus.getDefault().register(this);
        showUser();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets showUser update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Login login) {
        showUser();
    }

    private boolean isLogin() {
        // Logged out means an empty session id, the value logout stores.
        return !mUser.getSession_id().equals("");
    }

    private void showUser() {
        mUser = SPUtils.getUser(MyApplication.getInstance());
        if (isLogin()) {
            mName.setText(mUser.getRealname());
            mLogout.setVisibility(View.VISIBLE);
            // The mipmap avatar is passed as the image loader's placeholder.
            ImageLoaderUtils.initImage(getContext(), mUser.getUser_img(), mAvatar, R.mipmap.my_avator);
        } else {
            mName.setText("点击登录");
            mLogout.setVisibility(View.GONE);
            mAvatar.setImageResource(R.mipmap.my_avator);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click while logged out, including favourites and channels, only opens LoginActivity.
        if (!isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.personal_avatar:
                // Opens the gallery picker; the result returns to onActivityResult with
                // PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                break;
            case R.id.personal_collection:
                startActivity(new Intent(getActivity(), CollectionArticleActivity.class));
                break;
            case R.id.personal_channel:
                startActivity(new Intent(getActivity(), MyOrderChannelActivity.class));
                break;
            case R.id.personal_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        HashMap<String, String> map = new HashMap<>();
        // The session id is sent as the token.
        map.put("token", mUser.getSession_id());
        ScOkHttpUtils.doPost(Constants.ServerUrl.getLogout, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // On any successful reply the stored user becomes five empty strings and the login
                // flag false, so showUser then renders the logged-out state.
                SPUtils.saveUser(new User("", "", "", "", ""), MyApplication.getInstance());
                SPUtils.saveBoolean(MyApplication.getInstance(), Constants.LOGIN_STATE, false);
                showUser();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(MyApplication.getInstance(), "网络异常");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, cancelled picks or missing data are ignored.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The picked image is turned into a file sized to the avatar view's current width and
        // height; a null file stops the upload.
        File file = MyApplication.getInstance().createimagefile(data.getData(), mAvatar.getWidth(), mAvatar.getHeight());
        if (file == null) {
            return;
        }
        // The new avatar is shown locally before the upload finishes, and a failed upload only
        // shows a toast.
        mAvatar.setImageURI(Uri.fromFile(file));
        HashMap<String, File> files = new HashMap<>();
        files.put("file", file);
        // The token goes in the query string, while the image is the multipart part named file.
        ScOkHttpUtils.upFileLoad(Constants.ServerUrl.getUpUserimg + "?token=" + mUser.getSession_id(), files, new ScOkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(MyApplication.getInstance(), "头像上传失败");
            }

            @Override
            public void onSuccess(JSONObject response) {
            }
        });
    }
}
