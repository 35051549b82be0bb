/*
 * Binds a list of news result beans into RecyclerView rows, each showing a title image, a title,
 * and either the origin plus release time or the time alone. The constructor holds the list,
 * loadMoreData grows it, and onBindViewHolder reads it by position through the cached views of
 * NewsSubjectHolder. A listener registered through setOnItemClickLitener receives the bean under a
 * tapped row.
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
import com.ralravio.news.bean.NewsContentList;
import com.ralravio.news.utils.ImageLoaderUtils;
import com.ralravio.news.utils.Utils;

import java.util.List;

public class NewsSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the same list object the caller passed in, so loadMoreData appends to the caller's
     * list in place.
     */
    private List<NewsContentList.ResultsBean> mShowItems;
    private Context mContext;

    public NewsSubjectAdapter(List<NewsContentList.ResultsBean> showItems , Context context) {
        this.mShowItems = showItems;
        this.mContext = context;
    }

    /**
     * Appends the new page after the existing items and redraws everything with
     * notifyDataSetChanged, so earlier rows keep their positions.
     */
    public void loadMoreData(List<NewsContentList.ResultsBean> showItems) {
        this.mShowItems.addAll(showItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (mShowItems == null) ? 0 : mShowItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but not attached, since RecyclerView attaches the
        // row itself; every viewType gets this one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_other_info, parent, false);
        return new NewsSubjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewsContentList.ResultsBean resultBean = mShowItems.get(position);
        String formatedDateTime = Utils.getFormatedDateTime(resultBean.getRelease_date().getTime());
        NewsSubjectHolder homeOtherHolder = (NewsSubjectHolder) holder;

        ImageLoaderUtils.initImage(mContext, resultBean.getTitle_img(), homeOtherHolder.list_item_other_content_img, R.mipmap.blank_bg);

        homeOtherHolder.list_item_title.setText(resultBean.getTitle());
        // With no origin, the formatted time moves into the origin text slot and the time view
        // becomes INVISIBLE, which hides it but keeps its space, so the row layout does not shift.
        if (resultBean.getOrigin() == null){
            homeOtherHolder.list_item_time.setVisibility(View.INVISIBLE);
            homeOtherHolder.list_item_origin_text.setText(formatedDateTime);
        }else{
            homeOtherHolder.list_item_time.setVisibility(View.VISIBLE);
            homeOtherHolder.list_item_origin_text.setText(resultBean.getOrigin());
            homeOtherHolder.list_item_time.setText(formatedDateTime);
        }

        homeOtherHolder.list_item_title.setText(resultBean.getTitle());
        // The click listener is only attached while a row is bound, so a listener registered later
        // reaches already-bound rows only once they are rebound.
        if (mOnItemClickLitener != null) {
            homeOtherHolder.other_card_view.setOnClickListener(new LinearLayout.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current position at click time, because inserts or moves
                    // can shift the row after it was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(mShowItems.get(pos));
                }
            });
        }
    }


    /**
     * Looks up the child views once per inflated row, so binding a recycled row only sets values;
     * the casts rely on the view types in list_item_home_other_info.
     */
    class NewsSubjectHolder extends RecyclerView.ViewHolder {

        ImageView list_item_other_content_img;
        TextView list_item_title;
        TextView list_item_time;
        TextView list_item_origin_text;
        LinearLayout other_card_view;

        public NewsSubjectHolder(View itemView) {
            super(itemView);
            list_item_other_content_img = (ImageView) itemView.findViewById(R.id.list_item_other_content_img);
            list_item_title =(TextView) itemView.findViewById(R.id.list_item_title);
            list_item_origin_text =(TextView) itemView.findViewById(R.id.list_item_origin_text);
            list_item_time =(TextView) itemView.findViewById(R.id.list_item_time);
            other_card_view = (LinearLayout) itemView.findViewById(R.id.other_card_view);
        }
    }


    /**
     * 定义一个接口
     */
    public interface OnItemClickLitener {
        void onItemClick(NewsContentList.ResultsBean resultBean);
    }
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
