/*
 * Lists today's assignments and opens the matching page when one is tapped. onCreateView inflates
 * the layout and finds the list. onStart builds the presenter with its own EventBus once,
 * registers this fragment on that bus, attaches the adapter and starts the presenter; onStop stops
 * the presenter and unregisters. Lists posted on the bus arrive in onEventMainThread and replace
 * the adapter's rows. Taps are dispatched on the assignment's type to a module's measuring page, a
 * web task page or the browser, with a toast shown when there is no connection.
 */
package com.sellarel.cloud.assignment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sellarel.doctor.R;
import com.sellarel.cloud.assignment.adapter.AdapterTaskToday;
import com.sellarel.cloud.assignment.controller.TaskPresenter;
import com.sellarel.cloud.assignment.controller.WebTaskProvider;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.measure.proxy.TaskProvider;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 *         今日任务
 */
@SuppressWarnings({"deprecation", "unused"})
public class TaskTodayFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private AdapterTaskToday adapter;
    private ListView listView;
    private TaskPresenter presenter;
    private View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_today,
                container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_assignment_task_today);

        return rootView;
    }

    // EventBus calls this on the main thread for each List posted on the presenter's bus, matched
    // by the parameter type. The adapter then replaces its rows with the new list.
    public void onEventMainThread(List<Assignment> result) {
        Log.d("espresso", "更新数据成功,获取到" + result.size() + "个");
        adapter.updateAssignments(result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row at the tapped position is switched on its type; a type not matched
        // below does nothing.
        Assignment assignment = (Assignment) adapter.getItem(position);
        Log.d("espresso", assignment == null ? "" : assignment.toString());
        Log.d("espresso", "url:" + ((assignment == null) ? "" : assignment.getUrl()));
        Context context = getActivity();
        if (assignment != null) {
            String type = assignment.getType();
            if (TextUtils.equals(type, "record")) {
                // A record task maps its sub-type to a module type. With no match, only an error
                // is logged; otherwise the module's measuring fragment provider opens the detail
                // page.
                ModuleType moduleType = ModuleType.of(assignment.getSubType());
                if (moduleType == null) {
                    Log.e("espresso", "未找到设备：" + assignment.getSubType());
                } else {
                    TaskProvider<?> fragmentProxy = ModuleManager.getInstance().getModule(moduleType).getMeasureFragmentProxy();
                    TaskDetailActivity.start(context, fragmentProxy, assignment);
                }
            } else if (TextUtils.equals(type, "precheck")
                    || TextUtils.equals(type, "vaccine")
                    || TextUtils.equals(type, "education")
                    || TextUtils.equals(type, "ms")) {
                // These web-based types need a connection and open the detail page with a web
                // fragment provider. When offline they show the network-failure toast instead.
                if (NetworkUtil.isConnected(context)) {
                    TaskDetailActivity.start(context, new WebTaskProvider(), assignment);
                } else {
                    Toast.makeText(context, R.string.common_network_failed_tips,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(type, "ask")) {
                if (!NetworkUtil.isConnected(context)) {
                    Toast.makeText(context, R.string.common_network_failed_tips,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(type, "pregend")) {
                if (NetworkUtil.isConnected(context)) {
                    ToastUtil.show(context, "todo 孕产期结束");
                } else {
                    Toast.makeText(context, R.string.common_network_failed_tips,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(type, "webview")) {
                if (NetworkUtil.isConnected(context)) {
                    TaskDetailActivity.start(context, new WebTaskProvider(), assignment);
                } else {
                    Toast.makeText(context, R.string.common_network_failed_tips,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(type, "open")) {
                if (NetworkUtil.isConnected(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    // An empty or null URL falls back to a fixed home page, so the view intent
                    // always has data.
                    if (TextUtils.isEmpty(assignment.getUrl()))
                        uri = Uri.parse("http://www.home-portal.example");
                    else
                        uri = Uri.parse(assignment.getUrl());
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.common_network_failed_tips,
                            Toast.LENGTH_SHORT).show();
                }
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's rows as an Assignment array under key_content. For example, with
        // three rows the array has length 3 and the loop copies indices 0 to 2. Nothing is saved
        // until onStart has created the presenter and the adapter.
        if (presenter != null && adapter != null) {
            List<Assignment> datas = adapter.getAssignments();
            Assignment[] array = datas == null ? null : new Assignment[datas
                    .size()];
            if (array != null && datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    array[i] = datas.get(i);
                }
            }
            outState.putSerializable("key_content", array);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter and its bus are kept across stop and start, so a restarted fragment
        // registers again on the same bus instead of a new one.
        if (presenter == null) {
            presenter = new TaskPresenter(new EventBus());
        }
        if (rootView != null) {
            rootView.findViewById(R.id.bt_task_overdues).setOnClickListener(this);
        }
        // This check prevents a second registration of the same subscriber, which greenrobot
        // EventBus rejects.
        if (!presenter.getEventBus().isRegistered(this)) {
            presenter.getEventBus().register(this);
        }

        // The adapter is created once and kept, so its rows survive a stop and start until new
        // data arrives. listView must already exist from onCreateView.
        if (null == adapter)
            adapter = new AdapterTaskToday(this.getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Starting the presenter last means any list it posts finds this fragment registered and
        // the adapter attached.
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering pairs with the registration in onStart, so no list is delivered while the
        // fragment is stopped; the presenter itself is kept for the next start.
        if (presenter != null) {
            presenter.stop();
            presenter.getEventBus().unregister(this);
        }
    }

}
