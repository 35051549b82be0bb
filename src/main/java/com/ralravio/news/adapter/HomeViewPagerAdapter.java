/*
 * Shows a mixed home feed with two row types. Items with a topic id get a topic card showing an
 * image and the topic name. All other items get an article card showing an image, a title, and the
 * source and date. getItemViewType picks the type from each item. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder recomputes the same type to cast the holder and fill it.
 * Both card types report clicks through one listener interface, attached only if it was set before
 * binding.
 */
package com.ralravio.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravio.news.R;
import com.ralravio.news.bean.ConentList;
import com.ralravio.news.utils.ImageLoaderUtils;
import com.ralravio.news.utils.Utils;

import java.util.List;

public class HomeViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller by reference; loadMoreData appends to it in place.
     */
    private List<ConentList.ResultBean> mShowItems;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    // 接口，点击事件
    public interface OnItemClickLitener {
        void onItemClick(ConentList.ResultBean item);
    }

    public HomeViewPagerAdapter(List<ConentList.ResultBean> showItems, Context context) {
        this.mShowItems = showItems;
        mContext = context;
    }

    /**
     * Appends the next page and rebinds all rows, so view types for the new positions are computed
     * fresh. The list must be non-null here.
     */
    public void loadMoreData(List<ConentList.ResultBean> showItems) {
        mShowItems.addAll(showItems);
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        final ConentList.ResultBean resultBean = mShowItems.get(position);
        // TextUtils.isEmpty treats null and "" as empty, so an item with no topic id becomes type
        // 1 (article), and one with a topic id such as "12" becomes type 0 (topic).
        // onCreateViewHolder and onBindViewHolder both rely on these two numbers, so they must
        // stay in step.
        return TextUtils.isEmpty(resultBean.getTopic_id()) ? 1:0;
    }

    @Override
    public int getItemCount() {
        return mShowItems == null ? 0 : mShowItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 gets the topic layout; any other value gets the article layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_topic_info, parent, false);
            holder = new HomeTopicHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_other_info, parent, false);
            holder = new HomeOtherHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ConentList.ResultBean resultBean = mShowItems.get(position);
        // Recomputes the type from the same item, so the cast below matches the holder type chosen
        // in onCreateViewHolder.
        int itemViewType = getItemViewType(position);


        if (itemViewType == 0) {
            HomeTopicHolder homeTopicHolder = (HomeTopicHolder) holder;
            ImageLoaderUtils.initImage(mContext, resultBean.getTitle_img(), homeTopicHolder.list_item_content_img, R.mipmap.blank_bg);
            homeTopicHolder.list_item_topic_name.setText(resultBean.getTopic_name());
            // 如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                homeTopicHolder.topicCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position when the click happens, so the item reported is the
                        // one shown now.
                        int pos = homeTopicHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(mShowItems.get(pos));
                    }
                });

            }
        } else if (itemViewType == 1) {
            HomeOtherHolder homeOtherHolder = (HomeOtherHolder) holder;
            ImageLoaderUtils.initImage(mContext, resultBean.getTitle_img(), homeOtherHolder.list_item_other_content_img, R.mipmap.blank_bg);
            homeOtherHolder.list_item_title.setText(resultBean.getTitle());

            // getRelease_date must be non-null for article items. Topic items skip this step.
            String formatedDateTime = Utils.getFormatedDateTime(resultBean.getRelease_date().getTime());
            if (resultBean.getOrigin() == null) {

                // The time view is set to INVISIBLE rather than GONE, so it keeps its space and
                // the row layout stays fixed while the date moves into the origin label.
                homeOtherHolder.list_item_time.setVisibility(View.INVISIBLE);
                homeOtherHolder.list_item_origin_text.setText(formatedDateTime);
            } else {
                homeOtherHolder.list_item_time.setVisibility(View.VISIBLE);
                homeOtherHolder.list_item_origin_text.setText(resultBean.getOrigin());
                homeOtherHolder.list_item_time.setText(formatedDateTime);
            }

            // 如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                homeOtherHolder.other_card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same position-at-click lookup as the topic card, so shifted rows still
                        // report their current item.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(mShowItems.get(pos));
                    }
                });

            }
        }
    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Holds the article card's views, looked up once per inflated layout.
     */
    class HomeOtherHolder extends RecyclerView.ViewHolder {
        ImageView list_item_other_content_img;
        TextView list_item_title;
        TextView list_item_origin_text;
        TextView list_item_time;
        LinearLayout other_card_view;

        public HomeOtherHolder(View itemView) {
            super(itemView);
            list_item_other_content_img = (ImageView) itemView.findViewById(R.id.list_item_other_content_img);
            list_item_title = (TextView) itemView.findViewById(R.id.list_item_title);
            list_item_origin_text = (TextView) itemView.findViewById(R.id.list_item_origin_text);
            list_item_time = (TextView) itemView.findViewById(R.id.list_item_time);
            other_card_view = (LinearLayout) itemView.findViewById(R.id.other_card_view);
        }
    }

    /**
     * Holds the topic card's views. It is created only for type 0 rows.
     */
    class HomeTopicHolder extends RecyclerView.ViewHolder {
        ImageView list_item_content_img;
        TextView list_item_topic_name;
        LinearLayout topicCardView;

        public HomeTopicHolder(View itemView) {
            super(itemView);
            list_item_content_img = (ImageView) itemView.findViewById(R.id.list_item_content_img);
            list_item_topic_name = (TextView) itemView.findViewById(R.id.list_item_topic_name);
            topicCardView = (LinearLayout) itemView.findViewById(R.id.topic_card_view);

        }
    }


}
