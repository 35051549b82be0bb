/*
 * Lists all channels with a subscribe button on each row and posts a subscribe request when a
 * button is tapped. Row views are reused through ViewHolder, and each getView call rebinds the
 * name, the button look and the click handler. mOrdered remembers channel ids whose subscribe
 * request succeeded, and redrawing the list shows those rows as subscribed.
 */
package com.ralravio.news.listview;

import android.graphics.Color;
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
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

public class AllChannelAdapter extends BaseListAdapter<ChannelType.ResultBean> {
    /**
     * Last non-empty session id read on a click; it stays null until one is found and is sent as
     * "" while null.
     */
    private String mSession_id;
    /**
     * Channel ids subscribed by successful requests from this adapter; ids are only ever added, so
     * a row does not go back to the unsubscribed look while the adapter lives.
     */
    private Set<String> mOrdered = new HashSet<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row view and holder are made only when no recycled view is given; otherwise the
        // holder stored in its tag is reused.
        if (convertView==null){
            convertView = View.inflate(viewGroup.getContext(), R.layout.all_channel_bottom,null);
            holder =new ViewHolder();
            holder.channel_name_text = (TextView) convertView.findViewById(R.id.channel_name_text);
            holder.order_channel = (TextView) convertView.findViewById(R.id.order_channel);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.channel_name_text.setText(datas.get(position).getChannel_name());
        // Rows whose id is in mOrdered read 取消 in grey rgb(153,153,153), and others read 订阅 in the
        // primary color; both branches set text and color because a reused view may carry the
        // other state.
        if (mOrdered.contains(datas.get(position).getChannel_id())) {
            holder.order_channel.setText("取消");
            holder.order_channel.setTextColor(Color.rgb(153,153,153));
        } else {
            holder.order_channel.setText("订阅");
            holder.order_channel.setTextColor(viewGroup.getResources().getColor(R.color.colorPrimary));
        }
        // The listener is replaced on each bind, so a reused view posts the channel at its current
        // position; the request goes to the add-channel URL in both states.
        holder.order_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = SPUtils.getUser(mContext);
                String session_id = user.getSession_id();
                // An empty session id leaves mSession_id as it was, so an earlier id may still be
                // sent.
                if(!session_id.equals("")){
                    mSession_id = user.getSession_id();
                }
                HashMap<String,String> map=new HashMap<>();
                map.put("channel_id",datas.get(position).getChannel_id());
                map.put("token",mSession_id==null?"":mSession_id);
                System.out.println("channel_id "+datas.get(position).getChannel_id());
                ScOkHttpUtils.doPost(Constants.ServerUrl.getAddChannel, map, new ScOkHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        System.out.println(result.toString());
                        boolean success = result.getBoolean("success");
                        if(success){
                            // The id comes from the request map, and notifyDataSetChanged redraws
                            // the rows so this button changes to 取消.
                            mOrdered.add(map.get("channel_id"));
                            String results = result.getString("message");
                            ToastUtil.showToast(mContext,results);
                            notifyDataSetChanged();
                        }else {
                            String results = result.getString("message");
                            ToastUtil.showToast(mContext,results);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure leaves mOrdered unchanged and only shows a toast.
                        ToastUtil.showToast(mContext,"订阅失败");
                    }
                });

            }
        });
        return convertView;
    }

    public static class ViewHolder{
        TextView channel_name_text;
        TextView order_channel;
    }
}
