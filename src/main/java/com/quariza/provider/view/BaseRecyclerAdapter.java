/*
 * Keeps the row data in mItemLists, which setItemLists replaces and add extends, and takes the
 * item count from it. The click listener is only stored here, for subclasses to use.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses create and bind the rows and report clicks
 * through onRecyclerViewListener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<T> mItemLists = new ArrayList<T>();
    protected OnRecyclerViewListener onRecyclerViewListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * 替换全部数据（刷新）
     */
    public void setItemLists(List<T> itemLists) {
        // A new list is built instead of keeping the caller's, so later changes to the caller's
        // list do not touch the rows; null clears them.
        mItemLists = new ArrayList<T>();
        if (itemLists != null) {
            mItemLists.addAll(itemLists);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据（加载更多）
     */
    public void add(List<T> itemLists) {
        if (itemLists != null && itemLists.size() > 0) {
            // The old size is the first new position: with 10 rows and 5 added, only rows 10..14
            // are announced as inserted instead of redrawing everything.
            int start = mItemLists.size();
            mItemLists.addAll(itemLists);
            notifyItemRangeInserted(start, itemLists.size());
        }
    }

    public List<T> getItemLists() {
        // Returns the live list, so changes made through it only show after a notify call.
        return mItemLists;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public int getItemCount() {
        return mItemLists.size();
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(int position);
    }
}
