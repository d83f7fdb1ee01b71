/*
 * Shows the user's alarms in a list and handles adding, debug actions and cleanup. An
 * AlarmListAdapter reads rows from the AlarmStore held by an AlarmActions instance and observes
 * that instance for changes, and AlarmActions in turn receives the adapter's selection events.
 * postInitUI uses clockManager, which is created in preLoadData, and listView, which is found in
 * initUI, so both of those hooks must run before it. The activity also listens on the
 * PropertyCenter singleton to redraw the list when the "property_clock" property changes, and
 * onDestroy undoes each of these links.
 */
package com.sellarel.cloud.clock;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.adapter.AlarmListAdapter;
import com.sellarel.cloud.clock.alarm.AlarmActions;
import com.sellarel.cloud.clock.model.AlarmStore;
import com.sellarel.cloud.clock.util.StoreIdProvider;
import com.sellarel.cloud.dialog.error.ErrorDialog;
import com.sellarel.doctor.R;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 闹钟列表界面
 */
public class AlarmListActivity extends BasePermissionActivity implements View.OnClickListener,
        PropertyChangeListener {
    // 最大闹钟数：AppConfig.isDebug 为 true 时是50，否则是20
    public static final int maxClockCount = AppConfig.isDebug ? 50 : 20;
    private ListView listView;
    private AlarmListAdapter adapter;

    // 闹钟数据管理者
    AlarmActions clockManager;

    /**
     * updateButtonVisibility looks the buttons up with findViewById, so it must run after
     * setContentView has inflated the layout.
     */
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_alarm_list);
        listView = (ListView) findViewById(R.id.lv_clock);
        updateButtonVisibility();
    }

    public void onButton1(View v) {
        // Debug action that calls deleteAll on the store and logs what it returns, then asks the
        // adapter to redraw the list.
        Logger.debug("health_clock", "delete result:" + ((AlarmStore) clockManager.getStore()).deleteAll());

        adapter.notifyDataSetChanged();
    }

    public void onButton2(View v) {
        // Debug action that sends AlarmActions.launch the same action string that AlarmReceiver
        // sends when an alarm fires.
        AlarmActions.launch(getBaseContext(), "action_launch_alarm");
    }

    public void onButton3(View v) {
        Logger.e("health_clock", "current store id:" + StoreIdProvider.getCurrentStoreId());

        // Debug action that looks up the clock for the current store id and logs "-1" in place of
        // the clock when none is found.
        Clock clock = clockManager.getClock(StoreIdProvider.getCurrentStoreId());

        Logger.e("health_clock", "current clock:" + (clock == null ? "-1" : clock.toString()));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text:
                updateButtonVisibility();
                break;
            // A null result from read() counts as zero alarms, so with isDebug false and 20 alarms
            // stored the check is 20 < 20, which fails and shows the error dialog instead of
            // opening the editor.
            case R.id.toolbar_function_1:
                // 跳转到编辑闹铃界面
                if ((((AlarmStore) clockManager.getStore()).read() == null ? 0
                        : ((AlarmStore) clockManager.getStore()).read().size()) < maxClockCount) {
                    // The same AlarmActions instance is stored in TemporaryData under its class
                    // name before the editor starts, so it can be reached under that key once
                    // AlarmEditActivity is running.
                    TemporaryData.save(AlarmActions.class.getName(), clockManager);
                    AlarmEditActivity.start(this);
                } else {
                    ErrorDialog.show(this, 14, 14102);
                }
                break;
            case R.id.toolbar_function_0:
                // finish当前Activity
                finish();
                break;
        }
    }

    protected void preInitUI() {
        super.preInitUI();
        // 设置ab的配置
        ActionBar ab = getSupportActionBar();
        // Gravity 0 is passed as the only layout setting for the custom view.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(0);
        // 添加一个自定义视图
        View bar = LayoutInflater.from(this).inflate(R.layout.widget_toolbar_common, null);
        TextView textView = (TextView) bar.findViewById(R.id.tv_text);
        textView.setOnClickListener(this);
        textView.setText(R.string.alarmclock);
        // 返回按钮
        ImageButton button1 = (ImageButton) bar.findViewById(R.id.toolbar_function_0);
        button1.setImageResource(R.drawable.back_button);
        button1.setOnClickListener(this);
        // 添加按钮
        ImageButton button2 = (ImageButton) bar.findViewById(R.id.toolbar_function_1);
        button2.setImageResource(R.drawable.add_member);
        button2.setOnClickListener(this);
        // 显示自定义视图
        ab.setCustomView(bar, params);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        // Once set, the custom view's parent is taken to be the Toolbar, and zeroing its content
        // insets removes the default start gap so the bar spans the full width.
        if (ab.getCustomView() != null && ab.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) ab.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        // Must be created here, because postInitUI reads its store and registers observers on it.
        clockManager = new AlarmActions();
    }

    protected void postInitUI() {
        super.postInitUI();
        adapter = new AlarmListAdapter(this);
        adapter.setDataSource((AlarmStore) clockManager.getStore());
        // The adapter observes clockManager and clockManager handles the adapter's selections, so
        // the two are linked in both directions.
        clockManager.addObserver(adapter);
        adapter.setSelectionListener(clockManager);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AlarmItemClickListener(this));
        listView.setOnItemLongClickListener(new AlarmItemLongClickListener(this));
        // Data is loaded last, after the adapter is already observing, so the first load reaches
        // the list.
        clockManager.loadData();
    }

    private void updateButtonVisibility() {
        // The three test buttons show only when AppConfig.isDebug is set.
        boolean visible = AppConfig.isDebug;
        findViewById(R.id.button1).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.button3).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.button2).setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the PropertyCenter singleton from holding and calling into a
        // destroyed activity.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        if (clockManager != null) {
            if (adapter != null) {
                // The adapter is detached before release so that releasing the manager cannot
                // notify it, and adapter is set to null, which propertyChange then checks.
                clockManager.deleteObserver(adapter);
                adapter = null;
            }
            clockManager.release();
            clockManager = null;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only the "property_clock" property triggers a redraw, and nothing is done when the
        // adapter has already been cleared.
        if (event.getPropertyName().equals("property_clock")) {
            Logger.e("health_clock", "AlarmListAdapter闹钟启动后重新设置闹钟，刷新列表");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
