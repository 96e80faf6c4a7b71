/*
 * Wraps the given adapter in HeaderAdapter whenever headers exist, so the headers come first, and
 * watches downward scrolls for load-more. isLoadingData is set when onLoadMore fires and has to be
 * cleared through loadMoreComplete or setIsLoadingDatah, or no further load is triggered.
 * isLoadFinish blocks triggering until it is reset. Headers can only be added, never removed.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views and load-more: scrolling down to the last item calls
 * LoadDataListener.onLoadMore, unless a load is running or everything is loaded.
 */
public class WrapRecyclerView extends RecyclerView {
    /**
     * Header i uses view type MIN_VALUE + i, counting upward, so an inner adapter only collides
     * with it if it returns such very negative types.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final List<View> mHeaderViews = new ArrayList<View>();
    private Adapter mAdapter;
    private LoadDataListener mLoadDataListener;
    /**
     * 正在加载（刷新或加载更多）
     */
    private boolean isLoadingData;
    /**
     * 已全部加载
     */
    private boolean isLoadFinish;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // Headers without layout params get full width and wrap-content height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(view);
        // A header added after setAdapter re-wraps the stored inner adapter in a fresh
        // HeaderAdapter; headers added earlier are picked up by setAdapter.
        if (mAdapter != null) {
            super.setAdapter(new HeaderAdapter(mAdapter));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // With no headers, the inner adapter is set directly. mAdapter is kept either way, so a
        // later addHeaderView can wrap it.
        if (adapter == null || mHeaderViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        mLoadDataListener = loadDataListener;
    }

    /**
     * 加载更多结束
     */
    public void loadMoreComplete() {
        isLoadingData = false;
    }

    /**
     * 加载更多结束，noMore 为 true 时不再加载更多
     */
    public void loadMoreComplete(boolean noMore) {
        isLoadingData = false;
        isLoadFinish = noMore;
    }

    public void setIsLoadFinish(boolean isLoadFinish) {
        this.isLoadFinish = isLoadFinish;
    }

    public void setIsLoadingDatah(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only a downward scroll (dy > 0) with a listener set, and no load running or finished,
        // can trigger a load.
        if (dy <= 0 || mLoadDataListener == null || isLoadingData || isLoadFinish) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // The item count comes from the wrapping adapter, so headers are included: with 2 headers
        // and 20 rows, the load fires once position 21 is visible. Other layout managers never
        // trigger a load.
        if (layoutManager instanceof LinearLayoutManager && layoutManager.getItemCount() > 0
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            // The flag is set before the call, so scrolls during the load do not fire it again.
            isLoadingData = true;
            mLoadDataListener.onLoadMore();
        }
    }

    public interface LoadDataListener {
        void onLoadMore();
    }

    /**
     * Puts the header views before the rows of the wrapped adapter.
     */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;

        HeaderAdapter(Adapter inner) {
            mInner = inner;
        }

        /**
         * Every change in the inner adapter becomes a full refresh, since positions here are
         * offset by the header count and range events would need shifting.
         */
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The observer is registered only while attached, so a wrapper that setAdapter
            // replaces stops following the inner adapter once detached.
            mInner.registerAdapterDataObserver(mObserver);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                return TYPE_HEADER + position;
            }
            // Rows after the headers go to the inner adapter with the header count subtracted:
            // with 2 headers, position 5 is inner row 3.
            return mInner.getItemViewType(position - mHeaderViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types in the header range get a header holder; any other type is created by the
            // inner adapter.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                // Anonymous subclass because ViewHolder is abstract; the holder wraps the stored
                // header view itself rather than a new view.
                return new ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER)) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows are not bound, since their content is already in the stored views.
            if (position >= mHeaderViews.size()) {
                mInner.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount();
        }
    }
}
