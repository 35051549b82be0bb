/*
 * Lists collected articles in a RecyclerView whose rows can be swiped to open a menu, using the
 * yanzhenjie SwipeMenuAdapter. onCreateContentView inflates the row body. onCompatCreateViewHolder
 * then builds the holder from the content view it receives. Binding fills in the title, source,
 * short date and image. removeData takes a row out of the shared list with a single-item
 * animation.
 */
package com.ralravio.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravio.news.R;
import com.ralravio.news.bean.CollectionArticle;
import com.ralravio.news.utils.ImageLoaderUtils;
import com.ralravio.news.utils.Utils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.CollectionHolder> {


    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The caller's list, changed in place by loadMoreData and removeData.
     */
    private List<CollectionArticle.ResultsBean> mShowItems;
    private Context mContext;

    public MenuAdapter(List<CollectionArticle.ResultsBean> showItems, Context context) {
        this.mShowItems = showItems;
        mContext = context;
    }


    public interface OnItemClickLitener {
        void onItemClick(CollectionArticle.ResultsBean item);
    }

    /**
     * Adds items after the existing ones and rebinds every row. The list must be non-null.
     */
    public void loadMoreData(List<CollectionArticle.ResultsBean> showItems) {
        mShowItems.addAll(showItems);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return mShowItems == null ? 0 : mShowItems.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection, parent, false);
    }

    @Override
    public CollectionHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new CollectionHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(CollectionHolder holder, int position) {
        final CollectionArticle.ResultsBean resultBean = mShowItems.get(position);
        // Uses a two-digit year, then month, then day, with a trailing space. This is shorter than
        // the format the other adapters use. getRelease_date must be non-null.
        String formatedDateTime = Utils.getFormatedDateTime("yy-MM-dd ", resultBean.getRelease_date().getTime());

        holder.collection_title.setText(resultBean.getTitle());

        // With no origin, the date view is set to INVISIBLE and keeps its space, and the origin
        // label shows the date instead.
        if (resultBean.getOrigin() == null) {

            holder.collection_date.setVisibility(View.INVISIBLE);
            holder.collection_origin.setText(formatedDateTime);
        } else {
            holder.collection_date.setVisibility(View.VISIBLE);
            holder.collection_origin.setText(resultBean.getOrigin());
            holder.collection_date.setText(formatedDateTime);
        }
        ImageLoaderUtils.initImage(mContext, resultBean.getTitle_img(), holder.collection_title_img, R.mipmap.blank_bg);

        // The handler holds the item it was bound with, not a position looked up later. The
        // listener field is read on each click, so setOnItemClickLitener must be called before any
        // row is tapped.
        holder.collection_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(resultBean);
            }
        });

    }

    /**
     * Removes the row and animates only that one. Later rows move up by one, so removing position
     * 1 from A, B, C leaves A, C, with C now at position 1. The position must be from 0 to count
     * minus 1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeData(int position) {
        mShowItems.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Keeps the row's child views, found in the content view passed to onCompatCreateViewHolder.
     */
    class CollectionHolder extends RecyclerView.ViewHolder {
        ImageView collection_title_img;
        TextView collection_title;
        TextView collection_origin;
        TextView collection_date;
        RelativeLayout collection_item;

        public CollectionHolder(View itemView) {
            super(itemView);
            collection_title_img = (ImageView) itemView.findViewById(R.id.collection_title_img);
            collection_title = (TextView) itemView.findViewById(R.id.collection_title);
            collection_origin = (TextView) itemView.findViewById(R.id.collection_origin);
            collection_date = (TextView) itemView.findViewById(R.id.collection_date);
            collection_item = (RelativeLayout) itemView.findViewById(R.id.collection_item);
        }

    }


}
