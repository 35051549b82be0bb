/*
 * Shows content items as cards, each with a cover image, a title, and either the source plus the
 * date or the date alone. Rows come from the list handed to the constructor, and loadMoreData
 * appends later pages to that same list. Each bind loads the image through ImageLoaderUtils. A
 * card click is attached only if a listener was set before that row was bound. On click, the
 * listener gets the item at the holder's position at that moment.
 */
package com.ralravio.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class ChatWithViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so the caller and this adapter share one list, and loadMoreData changes
     * it in place.
     */
    private List<ConentList.ResultBean> mShowItems;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    public ChatWithViewPagerAdapter(List<ConentList.ResultBean> showItems, Context context) {
        this.mShowItems = showItems;
        mContext = context;
    }


    // 接口，点击事件
    public interface OnItemClickLitener {
        void onItemClick(ConentList.ResultBean item);
    }

    /**
     * Appends rather than replaces, then rebinds every row. For example, adding 10 items to 20
     * gives a count of 30. The list must be non-null here.
     */
    public void loadMoreData(List<ConentList.ResultBean> showItems) {
        mShowItems.addAll(showItems);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mShowItems == null ? 0 : mShowItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatwith, parent, false);
        return new HomeOtherHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ConentList.ResultBean resultBean = mShowItems.get(position);
        HomeOtherHolder homeOtherHolder = (HomeOtherHolder) holder;
        ImageLoaderUtils.initImage(mContext, resultBean.getTitle_img(), homeOtherHolder.list_item_other_content_img, R.mipmap.blank_bg);
        homeOtherHolder.list_item_title.setText(resultBean.getTitle());

        // The date is formatted before the branch because it is shown in one of two places either
        // way. getRelease_date must be non-null here.
        String formatedDateTime = Utils.getFormatedDateTime(resultBean.getRelease_date().getTime());
        // With no origin, the time view is set to GONE and the date moves into the origin label,
        // so the row shows one label instead of two.
        if (resultBean.getOrigin() == null) {

            homeOtherHolder.list_item_time.setVisibility(View.GONE);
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
                    // Reads the position when the click happens, not when the row was bound, so
                    // the callback gets the item shown now even if rows have shifted.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(mShowItems.get(pos));
                }
            });

        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Looks up the row's child views once per inflated layout, so each bind reuses them.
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
}
