/* Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), written for this
 * app: an adapter whose rows are the subclass's content view plus a right-side swipe menu built by
 * the SwipeMenuCreator that SwipeMenuRecyclerView hands over. */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private SwipeMenuCreator creator;
    private OnSwipeMenuItemClickListener itemClickListener;

    void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        if (creator != null) {
            creator.onCreateMenu(leftMenu, rightMenu, viewType);
        }
        LinearLayout menuView = new LinearLayout(parent.getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        // The left menu that the creator fills is never shown here, while the library shows it on
        // a swipe to the right.
        List<SwipeMenuItem> items = rightMenu.getMenuItems();
        TextView[] buttons = new TextView[items.size()];
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each item becomes a text-only button here, while the library also shows an item's
            // image.
            TextView button = new TextView(parent.getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            button.setTextColor(item.textColor);
            if (item.textSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            }
            if (item.backgroundRes != 0) {
                button.setBackgroundResource(item.backgroundRes);
            }
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
            buttons[i] = button;
        }
        final SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext(), content, menuView);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final VH holder = onCompatCreateViewHolder(row, viewType);
        for (int i = 0; i < buttons.length; i++) {
            final int menuPosition = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.smoothCloseMenu();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(row, holder.getAdapterPosition(), menuPosition,
                                SwipeMenuRecyclerView.RIGHT_DIRECTION);
                    }
                }
            });
        }
        return holder;
    }

    /** A row that comes back for another item starts with its menu shut. */
    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
        }
    }
}
