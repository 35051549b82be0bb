/*
 * Shows vote entries as cards with a cover image, a title and a participant-count label. Rows come
 * from the shared list passed to the constructor, and loadMoreData grows that list in place and
 * redraws everything. A card click handler is attached only when a listener exists at bind time.
 * When clicked, it passes the item at the holder's current position to the listener.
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

import java.util.List;

public class ChatWithVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, used directly; it is not copied.
     */
    private List<ConentList.ResultBean> mShowItems;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    // 接口，点击事件
    public interface OnItemClickLitener {
        void onItemClick(ConentList.ResultBean item);
    }

    public ChatWithVoteAdapter(List<ConentList.ResultBean> showItems, Context context) {
        this.mShowItems = showItems;
        mContext = context;
    }

    /**
     * Adds the new page after the existing items and rebinds every row. For example, 15 items plus
     * 5 gives 20. The list must be non-null here.
     */
    public void loadMoreData(List<ConentList.ResultBean> showItems) {
        mShowItems.addAll(showItems);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, so the RecyclerView shows nothing.
        return mShowItems == null ? 0 : mShowItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatwith_vote, parent, false);
        return new HomeOtherHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ConentList.ResultBean resultBean = mShowItems.get(position);
        HomeOtherHolder homeOtherHolder = (HomeOtherHolder) holder;
        // Passes the item's image URL, the target view and the blank_bg mipmap resource to
        // ImageLoaderUtils.
        ImageLoaderUtils.initImage(mContext, resultBean.getTitle_img(), homeOtherHolder.vote_content_img, R.mipmap.blank_bg);
        System.out.println("resultBean.getTitle_img()" + resultBean.getTitle_img());
        homeOtherHolder.vote_title.setText(resultBean.getTitle());
        homeOtherHolder.vote_join_number.setText("523");
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            homeOtherHolder.vote_card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so the item reported matches
                    // the row on screen even after the list has changed.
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
     * Looks up each child view once per inflated row and keeps it for later binds.
     */
    class HomeOtherHolder extends RecyclerView.ViewHolder {
        ImageView voting_icon;
        ImageView vote_content_img;
        TextView vote_title;
        TextView vote_join_number;
        LinearLayout vote_card_view;

        public HomeOtherHolder(View itemView) {
            super(itemView);

            voting_icon = (ImageView) itemView.findViewById(R.id.voting_icon);
            vote_content_img = (ImageView) itemView.findViewById(R.id.vote_content_img);
            vote_title = (TextView) itemView.findViewById(R.id.vote_title);
            vote_join_number = (TextView) itemView.findViewById(R.id.vote_join_number);
            vote_card_view = (LinearLayout) itemView.findViewById(R.id.vote_card_view);
        }
    }
}
