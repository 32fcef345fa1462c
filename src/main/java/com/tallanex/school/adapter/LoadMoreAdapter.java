/*
 * Base RecyclerView adapter that adds scroll-triggered loading of more items and item click
 * dispatch. On attach it registers a scroll listener. When the list scrolls down to its last item,
 * the listener sets the loading flag and calls the load-more listener with the current item count.
 * Further loads are blocked until setLoading(false) is called.
 */
package com.tallanex.school.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * When false, scrolling never triggers a load; starts as true.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Set to true just before onLoadMore runs; while true every scroll event returns early, so it
     * must be reset for the next load to fire.
     */
    private boolean loading;
    private OnItemClickListener clickListener;
    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore(int itemCount);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loadMoreListener == null) {
                    return;
                }
                if (loading) {
                    return;
                }

                // Only downward scrolls (positive dy) can trigger a load; upward scrolls and a
                // zero vertical delta return early.
                if (dy <= 0) {
                    return;
                }

                if (!loadMoreEnabled) {
                    return;
                }

                int position = 0;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    position = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                } else {
                    // Layout managers other than the two handled fall back to getItemCount() - 1.
                    position = recyclerView.getLayoutManager().getItemCount() - 1;
                }

                // With 20 items and last visible position 19, 19 + 1 == 20, so onLoadMore(20)
                // runs; at position 18 nothing happens.
                if (LoadMoreAdapter.this.getItemCount() == position + 1) {
                    setLoading(true);
                    loadMoreListener.onLoadMore(LoadMoreAdapter.this.getItemCount());
                }
            }
        });
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each item view given this listener must carry its position as an Integer tag; a missing
        // or non-Integer tag fails at the cast or unboxing.
        if (clickListener != null) {
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
