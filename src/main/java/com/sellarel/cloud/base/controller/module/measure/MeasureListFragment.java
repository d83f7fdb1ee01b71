/*
 * Shows the records of one measure module in a pull-to-refresh list. The module is found from the
 * id in the fragment's arguments, and its cache controller feeds the adapter. The adapter reads
 * the controller's cache and, as an observer, redraws whenever the controller notifies. Pulls call
 * the controller's refresh and, from the end of the list, loadMore. The observer link lasts only
 * from onCreateView to onDestroyView.
 */
package com.sellarel.cloud.base.controller.module.measure;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellarel.cloud.base.BasePullRefreshFragment;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.doctor.R;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.mcloud.data.bean.dbtable.MeasureRecord;

import java.util.Observable;

/**
 * A measure module's records of a person (its MeasureCacheController), newest first: value, unit
 * and time. A pull fetches them again; a pull from the end also shows the next older page.
 */
public class MeasureListFragment extends BasePullRefreshFragment {

    /**
     * Key of the module id in the arguments; newInstance writes it and onCreateView reads it back,
     * so the two must agree.
     */
    private static final String ARG_MODULE = "module_id";

    private MeasureModule module;
    private RecordAdapter adapter;

    /**
     * The id goes in the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    static MeasureListFragment newInstance(String moduleId) {
        MeasureListFragment fragment = new MeasureListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is matched to a ModuleType ignoring case, and an id that names no type gives a
        // null type. The looked-up module is cast to MeasureModule, so the id must name a measure
        // module.
        module = (MeasureModule) ModuleManager.getInstance().getModule(ModuleType.of(getArguments().getString(ARG_MODULE)));
        FrameLayout root = new FrameLayout(getActivity());
        PullToRefreshListView refreshView = new PullToRefreshListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.measure_records_empty);
        // The list and the empty text share one FrameLayout; setEmptyView makes the list show the
        // text only while the adapter has no rows.
        root.addView(refreshView);
        root.addView(empty);
        refreshView.getRefreshableView().setEmptyView(empty);

        adapter = new RecordAdapter(getActivity(), module.getUnit());
        // The adapter gets the current cache first and is then registered as an observer, so later
        // changes to the cache redraw the list.
        adapter.setCache(module.getCacheController().getCache());
        module.getCacheController().addObserver(adapter);
        refreshView.setAdapter(adapter);
        // refreshMode is inherited from BasePullRefreshFragment and sets which pull directions the
        // view accepts.
        refreshView.setMode(refreshMode);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                refresh(view, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                refresh(view, true);
            }
        });
        return root;
    }

    /**
     * Both directions refetch through refresh(null, ...). An upward pull also calls loadMore for
     * the next older page once that fetch has finished, whatever its code. onRefreshComplete
     * always runs last, so the spinner stops even when the fetch fails.
     */
    private void refresh(final PullToRefreshBase<ListView> view, final boolean older) {
        module.getCacheController().refresh(null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (older) {
                    module.getCacheController().loadMore();
                }
                view.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters the adapter so the controller, reached through the ModuleManager singleton,
        // stops notifying an adapter whose list is gone; a new view registers a fresh adapter.
        module.getCacheController().deleteObserver(adapter);
        super.onDestroyView();
    }

    /** The loaded records, the newest on top. */
    private static class RecordAdapter extends PagingListCacheAdapter {

        private final String unit;

        RecordAdapter(Context context, String unit) {
            super(context);
            this.unit = unit;
        }

        @Override
        public Object getItem(int position) {
            // Positions run in reverse of the cache's order: with 5 rows, position 0 reads entry 4
            // and position 4 reads entry 0. The cache's last entry is therefore drawn on top.
            return super.getItem(getCount() - 1 - position);
        }

        @Override
        public long getItemId(int position) {
            // Mirrors getItem, so an id always belongs to the row it is drawn at.
            return super.getItemId(getCount() - 1 - position);
        }

        @Override
        public int getMessageViewType(BaseIdDatabaseObject entity) {
            // Every record uses the same row layout, so there is a single view type, 0.
            return 0;
        }

        @Override
        public View createItemView(int viewType) {
            // A two-line platform row: text1 carries the value and text2 the time. The holder is
            // kept in the tag so a reused row does not look its views up again.
            View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null);
            view.setTag(new RecordHolder(view, unit));
            return view;
        }

        @Override
        public void update(Observable observable, Object data) {
            // Called through Observer when the cache controller notifies; redrawing rereads the
            // cache through the reversed getItem.
            notifyDataSetChanged();
        }
    }

    private static class RecordHolder extends BaseViewHolder {

        private final String unit;
        private TextView valueView;
        private TextView timeView;

        RecordHolder(View view, String unit) {
            super(view);
            this.unit = unit;
        }

        @Override
        public void init(View view) {
            valueView = (TextView) view.findViewById(android.R.id.text1);
            timeView = (TextView) view.findViewById(android.R.id.text2);
        }

        @Override
        public void fillFromItem(Object item) {
            MeasureRecord record = (MeasureRecord) item;
            // Value and unit are joined by a space, for example 120 and "mmHg" give "120 mmHg".
            valueView.setText(record.getValue() + " " + unit);
            // The stored time is multiplied by 1000, taking seconds to the milliseconds that
            // DateUtil.format is given.
            timeView.setText(DateUtil.format(record.getTime() * 1000, DateUtil.DATE_TIME_PATTERN));
        }
    }
}
