/*
 * Shows a news item's comments, one row per comment with a round avatar, the commenter's name, the
 * formatted creation time and the comment text. Rows are read straight from the list given to the
 * constructor. Each bind loads the avatar through ImageLoaderUtils, passing the my_avator mipmap
 * resource with the URL.
 */
package com.ralravio.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravio.news.R;
import com.ralravio.news.bean.CommentList;
import com.ralravio.news.bean.NewsContentList;
import com.ralravio.news.utils.ImageLoaderUtils;
import com.ralravio.news.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewsDetailAdapter extends RecyclerView.Adapter<NewsDetailAdapter.CommemntListHolder> {

    private List<CommentList.ResultsBean> mShowItems;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    // 接口，点击事件
    public interface OnItemClickLitener {
        void onItemClick(NewsContentList.ResultsBean item);
    }

    /**
     * The list must be non-null, because its size is printed right away.
     */
    public NewsDetailAdapter(List<CommentList.ResultsBean> showItems, Context context) {
        this.mShowItems = showItems;
        mContext = context;
        System.out.println("mShowItems" + mShowItems.size() + "个");
    }

    @Override
    public int getItemCount() {
        // A null list would show zero rows.
        return mShowItems == null ? 0 : mShowItems.size();
    }


    @Override
    public CommemntListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comementlist_user_commentlist, parent, false);
        return new CommemntListHolder(view);
    }

    @Override
    public void onBindViewHolder(CommemntListHolder holder, int position) {
        final CommentList.ResultsBean resultBean = mShowItems.get(position);
        holder.commentlist_name.setText(resultBean.getRealname());
        // getCreate_time must be non-null, or this line fails before any text is set.
        String formatedDateTime = Utils.getFormatedDateTime(resultBean.getCreate_time().getTime());
        holder.commentlist_time.setText(formatedDateTime);
        holder.commentlist_content.setText(resultBean.getText());
        System.out.println("resultBean.getUser_img() " + resultBean.getUser_img());
        // Passes the user's image URL, the circular view and the my_avator mipmap resource to
        // ImageLoaderUtils.
        ImageLoaderUtils.initImage(mContext, resultBean.getUser_img(), holder.commentlist_civ_headimage, R.mipmap.my_avator);

    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Holds the comment row's views, looked up once when the layout is inflated.
     */
    class CommemntListHolder extends RecyclerView.ViewHolder {
        CircleImageView commentlist_civ_headimage;
        TextView commentlist_name;
        TextView commentlist_time;
        TextView commentlist_content;

        public CommemntListHolder(View itemView) {
            super(itemView);
            commentlist_civ_headimage = (CircleImageView) itemView.findViewById(R.id.commentlist_civ_headimage);
            commentlist_name = (TextView) itemView.findViewById(R.id.commentlist_name);
            commentlist_time = (TextView) itemView.findViewById(R.id.commentlist_time);
            commentlist_content = (TextView) itemView.findViewById(R.id.commentlist_content);
        }
    }


}
