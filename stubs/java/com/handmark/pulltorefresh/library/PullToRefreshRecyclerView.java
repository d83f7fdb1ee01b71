package com.handmark.pulltorefresh.library;

/*
 * Stand-in for the app's RecyclerView flavour of the pull-to-refresh library
 * (com.handmark.pulltorefresh), which no registry serves. Only the members the app calls are here.
 */

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a vertical RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private RecyclerView.AdapterDataObserver completionObserver;
    private RecyclerView.Adapter observedAdapter;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /**
     * Ends the running refresh as soon as the list's adapter reports the next data change, i.e.
     * when the data the refresh asked for has arrived. Without an adapter nothing is armed.
     */
    public void setRefreshCompletedWhenRefreshOver() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (adapter == null || completionObserver != null) {
            return;
        }
        observedAdapter = adapter;
        completionObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                complete();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                complete();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                complete();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                complete();
            }

            private void complete() {
                observedAdapter.unregisterAdapterDataObserver(this);
                completionObserver = null;
                observedAdapter = null;
                onRefreshComplete();
            }
        };
        adapter.registerAdapterDataObserver(completionObserver);
    }
}
