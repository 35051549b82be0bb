/*
 * Lists the user's subscribed channels with a cancel button on each row, and tapping it posts a
 * cancel request for that channel. A successful response removes the channel's bean through
 * removeData, and any response shows the server message as a toast. A network error is reported
 * with false to the OnCancleClickListener given to setOnItemClickListener.
 */
package com.ralravio.news.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.R;
import com.ralravio.news.bean.ChannelType;
import com.ralravio.news.bean.User;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class MyChannelAdapter extends BaseListAdapter<ChannelType.ResultBean> {
    /**
     * Last non-empty session id read on a click; it stays null until one is found and is sent as
     * "" while null.
     */
    private String mSession_id;
    /**
     * Called only from onError, with false, so it must be set before any request fails.
     */
    private OnCancleClickListener onItemClickListener;
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row view and holder are made only when no recycled view is given; otherwise the
        // tagged holder is reused.
        if (convertView==null){
            convertView = View.inflate(viewGroup.getContext(), R.layout.my_channel_bottom,null);
            holder =new ViewHolder();
            holder.mychannel_name_text = (TextView) convertView.findViewById(R.id.mychannel_name_text);
            holder.myorder_channel = (TextView) convertView.findViewById(R.id.myorder_channel);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mychannel_name_text.setText(datas.get(position).getChannel_name());

        // Rebound on each getView so a recycled view acts on the channel at its current position.
        holder.myorder_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = SPUtils.getUser(mContext);
                String session_id = user.getSession_id();
                // An empty session id keeps the previous mSession_id.
                if(!session_id.equals("")){
                    mSession_id = user.getSession_id();
                }
                // The bean is captured at tap time, so removeData targets that channel even if
                // positions shift before the response arrives.
                final ChannelType.ResultBean item = datas.get(position);
                HashMap<String,String> map=new HashMap<>();
                map.put("channel_id",item.getChannel_id());
                map.put("token",mSession_id==null?"":mSession_id);
                System.out.println("channel_id "+datas.get(position).getChannel_id());
                ScOkHttpUtils.doPost(Constants.ServerUrl.getCancelChannel, map, new ScOkHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        System.out.println(result.toString());
                        boolean success = result.getBoolean("success");
                        if(success){
                            // Only a successful response removes the row; the listener is not
                            // called on this path.
                            removeData(item);
                            String results = result.getString("message");
                            ToastUtil.showToast(mContext,results);
                        }else {
                            String results = result.getString("message");
                            ToastUtil.showToast(mContext,results);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error path reports false to the listener and shows a toast, and the
                        // row stays.
                        onItemClickListener.onItemClick(false);
                        ToastUtil.showToast(mContext,"订阅失败");
                    }
                });
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnCancleClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the outcome of a cancel request; this class reports only failures through it.
     */
    public interface OnCancleClickListener {
        void onItemClick(boolean success);
    }
    public static class ViewHolder{
        TextView mychannel_name_text;
        TextView myorder_channel;
    }
}
