/*
 * Runs the live ECG measurement screen. It draws the shared wave data, the heart-rate trend,
 * device battery, elapsed time and symptom marks, and turns messages from the ECG device into
 * dialogs, toasts and loading states. The lifecycle sets the call order. onAttach starts the
 * notification service and the phone-battery receiver, onCreateView binds the views, and
 * onActivityCreated calls setupViews to add listeners, the renderer and the cached record.
 * onDetach releases everything again. The flags markAllowed, stopRequested, uploading,
 * lastMarkTime and the single alertDialog tie the user actions to the device messages. Stopping
 * runs from the slide bar to the stop button, then stopMonitor, a stop event and the abstract
 * query, and ends with onMonitorStopped on the activity.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.cache.EcgCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter;
import com.sellarel.cloud.measure.electrocardiogram.record.RecordButton;
import com.sellarel.cloud.measure.electrocardiogram.util.EcgTimeUtils;
import com.sellarel.cloud.measure.electrocardiogram.widget.BatteryCustomClipLoading;
import com.sellarel.cloud.measure.electrocardiogram.widget.EcgStatusView;
import com.sellarel.cloud.measure.electrocardiogram.widget.HeartRateWave;
import com.sellarel.cloud.measure.electrocardiogram.widget.ObservableScrollView;
import com.sellarel.cloud.measure.electrocardiogram.widget.ScrollListener;
import com.sellarel.cloud.measure.electrocardiogram.widget.WaveRenderer;
import com.sellarel.cloud.measure.electrocardiogram.widget.patch.SlideBar;
import com.sellarel.cloud.measure.electrocardiogram.widget.patch.SlideListener;
import com.sellarel.common.media.core.MediaCallback;
import com.sellarel.doctor.R;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.VRG;
import com.sellarel.widget.EcgAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 心电测量,显示心电波形,页面控制等
 */
public class EcgMeasureFragment extends BaseEcgFragment implements View.OnClickListener, MediaCallback {

    /**
     * Host activity, cast in onAttach and cleared last in onDetach; dialogs, toasts and requests
     * all go through it, and showAlertDialog and showExitDialog check it for null before showing
     * anything.
     */
    private MeasureActivity measureActivity;
    /**
     * 后台通知服务
     */
    private Intent serviceIntent;
    /**
     * 手机电量接收器
     */
    private BatteryReceiver batteryReceiver;
    /**
     * 监测状态
     */
    private EcgStatusView statusView;
    /**
     * 心电波形
     */
    private SurfaceView waveSurface;
    /**
     * Draws the static EcgController.waveData onto waveSurface; it is created in setupViews and
     * stopped and cleared in onDestroyView.
     */
    private WaveRenderer waveRenderer;
    /**
     * 监测时间
     */
    private TextView measureTimeText;
    /**
     * 滚动条
     */
    private ObservableScrollView scroller;
    /**
     * 通道、增益
     */
    private TextView channelText, waveHeightText;
    /**
     * 心率趋势图
     */
    private RelativeLayout trendLayout;
    /**
     * Trend view fed by drawHeartRates from heartRates, the array last returned by ecgReporter;
     * the array stays null until the reporter returns one, and drawing skips null.
     */
    private HeartRateWave heartRateView;
    private Short[] heartRates = null;
    private TextView heartRateText;
    /**
     * 全部结果
     */
    private TextView allResultText;
    /**
     * 电量
     */
    private BatteryCustomClipLoading batteryView;
    /**
     * debug信息
     */
    private TextView debugText;
    /**
     * 异常标记图标及文字
     */
    private GridView gridView;
    /**
     * One map per symptom, keyed "itemImage" and "itemText" to match the SimpleAdapter key array
     * built in setupViews.
     */
    private ArrayList<HashMap<String, Object>> gridItems;
    /**
     * Paired by index with gridLabels; the tapped position plus one becomes the mark type sent to
     * the device, so the order of both arrays fixes the type codes, e.g. position 2 ("心悸") sends
     * type 3.
     */
    private int[] gridIcons = {
            R.drawable.abnormal1,
            R.drawable.abnormal3,
            R.drawable.abnormal5,
            R.drawable.abnormal4,
            R.drawable.abnormal2,
            R.drawable.abnormal6,
    };
    /**
     * Also used in the toast shown after a mark is placed.
     */
    private String[] gridLabels = {"胸闷", "胸痛", "心悸", "头晕", "头痛", "其他"};
    /**
     * 录音
     */
    private RecordButton recordButton;
    /**
     * 滑块
     */
    private SlideBar slideBar;
    /**
     * 停止、继续测量
     */
    private TextView stopText, continueText;
    /**
     * A separate RecordButton built in onAttach, not taken from the layout; it only hosts the
     * progress dialog, and once it is cleared in onDetach, showLoading and hideLoading do nothing.
     */
    private RecordButton loadingButton = null;
    /**
     * 通道数据
     */
    private int channelIndex;
    /**
     * The selected index is stored under "tvAisle", and the device channel set on submit is index
     * plus one.
     */
    private String[] channelNames = {"通道一", "通道二", "通道三"};
    /**
     * waveZoom false selects index 0 and true selects index 1, both in the dialog and in the
     * label.
     */
    private String[] waveZoomNames = {"10mm/mV", "5mm/mV"};
    private boolean waveZoom = false;
    /**
     * One dialog is shared by error and exit prompts; alertIsExit records which kind it currently
     * holds, so each show method knows whether it can reuse it or must replace it.
     */
    private Dialog alertDialog;
    private boolean alertIsExit = false;
    /**
     * Read by the exit dialog's positive button: true hands control back to the activity, false
     * finishes it.
     */
    private boolean exitToMeasure = false;
    /**
     * Set in surfaceCreated and cleared in onDestroyView; redrawWave draws nothing while it is
     * false.
     */
    private boolean surfaceReady = false;
    /**
     * Set in onPause and consumed in onResume, so the redraw happens only when returning from a
     * pause.
     */
    private boolean resumePending = false;
    /**
     * 停止状态
     */
    private boolean stopRequested = false;
    /**
     * True from the start of a voice upload until event 1284 of group 515 or until the loading
     * dialog is cancelled; it gates the upload progress and the cancel call.
     */
    private boolean uploading = false;
    /**
     * Recomputed by updateMarkAllowed on each VRG and each grid tap; it gates the stop slide and
     * the trend view.
     */
    private boolean markAllowed = false;
    /**
     * Time of the last mark in milliseconds, rounded down to a multiple of 30 s; handleVrg and
     * showUploadProgress measure against it.
     */
    private long lastMarkTime = 0;
    /**
     * Raw VRG timestamp at which heart rates were last reloaded; handleVrg compares it after
     * shifting it right by 18 bits.
     */
    private int lastMinute = 0;

    /**
     * Both are singletons shared with other code; onDetach releases them and sets these references
     * to null.
     */
    private EcgReporter ecgReporter = EcgReporter.getInstance();
    private EcgCache ecgCache = EcgCache.getInstance();
    /**
     * 最新的心率
     */
    private String heartRateValue;

    /**
     * Writes to standard output; the "+" and "-" suffixes used by callers mark the entry to and
     * exit from a lifecycle method.
     */
    private void logEvent(String event) {
        System.out.println("<<>>#" + event + "-EcgMeasureFragment");
    }

    /**
     * Anything started here is undone in onDetach on the same measureActivity, so the service
     * intent and the receiver are kept in fields for that.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logEvent("onAttach+");
        measureActivity = (MeasureActivity) activity;
        // Built before any view exists, so the loading dialogs work independently of the
        // fragment's view lifetime.
        loadingButton = new RecordButton(measureActivity);

        // 启动通知service
        serviceIntent = new Intent(getActivity(), NotificationService.class);
        getActivity().startService(serviceIntent);
        // 接收电量变化广播
        String batteryAction = Intent.ACTION_BATTERY_CHANGED;
        IntentFilter iFilter = new IntentFilter(batteryAction);
        batteryReceiver = new BatteryReceiver();
        // This receiver only warns about the phone's battery; the ECG device's battery arrives
        // through handleMessage instead.
        measureActivity.registerReceiver(batteryReceiver, iFilter);
        logEvent("onAttach-");
    }

    /**
     * Releases the cache and reporter, stops the service and unregisters the receiver, and only
     * then clears measureActivity, because the earlier steps call through it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        logEvent("onDetach+");
        ecgCache.release();
        ecgCache = null;

        ecgReporter.release();
        ecgReporter = null;

        // 停止通知service
        measureActivity.stopService(serviceIntent);
        serviceIntent = null;
        measureActivity.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
        loadingButton = null;
        measureActivity = null;
        logEvent("onDetach-");
    }

    /**
     * Builds a custom action bar whose title shows the account display name and whose left button
     * is a cancel icon; both clicks are routed to onClick.
     */
    @Override
    protected void setupActionBar() {
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView title = (TextView) view.findViewById(R.id.actionbar_title);
        title.setText(measureActivity.getAccount().getDisplayName());
        title.setOnClickListener(this);
        ImageButton cancel = (ImageButton) view.findViewById(R.id.actionbar_left);
        cancel.setImageResource(R.drawable.personalinformationview_ic_cancel);
        cancel.setOnClickListener(this);
        actionBar.setCustomView(view, lp);
        /**
         * 显示自定义视图
         */
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar and its content insets are zeroed so the
        // view spans the full width; the null checks skip this while the view has no parent.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = ((Toolbar) actionBar.getCustomView().getParent());
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * Locks the screen to portrait, inflates the layout and binds the views only; listeners and
     * data are added later in setupViews, once the activity has been created.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logEvent("onCreateView+");
        super.onCreateView(inflater, container, savedInstanceState);
        /**
         * 心电测量限制竖屏
         */
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.fragment_ecg_measure, container, false);
        statusView = new EcgStatusView(view);
        waveSurface = (SurfaceView) view.findViewById(R.id.ecg_wave);
        scroller = (ObservableScrollView) view.findViewById(R.id.measure_ecg_scroller);
        channelText = (TextView) view.findViewById(R.id.channel_num);
        waveHeightText = (TextView) view.findViewById(R.id.wave_height);
        trendLayout = (RelativeLayout) view.findViewById(R.id.relative_trend);
        heartRateView = (HeartRateWave) view.findViewById(R.id.mwv_heart_rate_wave);
        heartRateText = (TextView) view.findViewById(R.id.text_number);
        allResultText = (TextView) view.findViewById(R.id.text_allresult);
        measureTimeText = (TextView) view.findViewById(R.id.ecg_measure_time);
        batteryView = (BatteryCustomClipLoading) view.findViewById(R.id.customClipLoading);
        debugText = (TextView) view.findViewById(R.id.text_debug);
        gridView = (GridView) view.findViewById(com.sellarel.base.R.id.gridview);
        recordButton = (RecordButton) view.findViewById(R.id.buttn_say);
        // Hidden, but getVoiceData is still read from it when a mark is placed.
        recordButton.setVisibility(View.GONE);
        slideBar = (SlideBar) view.findViewById(R.id.slide_bar);
        continueText = (TextView) view.findViewById(R.id.text_continue);
        stopText = (TextView) view.findViewById(R.id.text_stop);
        return view;
    }

    /**
     * Stops the renderer and drops the view references; message handlers that check heartRateText,
     * measureTimeText, batteryView or debugText for null therefore skip work after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logEvent("onDestroyView");
        waveRenderer.stop();
        waveRenderer = null;
        surfaceReady = false;
        statusView = null;
        waveSurface = null;
        scroller = null;
        channelText = null;
        waveHeightText = null;
        trendLayout = null;
        heartRateView = null;
        heartRateText = null;
        allResultText = null;
        measureTimeText = null;
        batteryView = null;
        debugText = null;
        gridView = null;
        recordButton = null;
        slideBar = null;
        continueText = null;
        stopText = null;
        gridItems.clear();
        gridItems = null;
    }

    /**
     * setupViews needs both the inflated views and measureActivity, which are both available by
     * this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logEvent("onActivityCreated+");
        setupViews();
        logEvent("onActivityCreated-");
    }

    /**
     * On the first resume nothing is redrawn here, because setupViews and surfaceChanged already
     * draw; after a pause, both the wave and the trend are redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        logEvent("onResume+");
        if (resumePending) {
            redrawWave();
            drawHeartRates();
        }
        resumePending = false;
        logEvent("onResume-");
    }


    /**
     * Pausing the renderer stops drawing while the fragment is hidden; resumePending asks onResume
     * to redraw.
     */
    @Override
    public void onPause() {
        super.onPause();
        logEvent("onPause");
        waveRenderer.pause();
        resumePending = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        logEvent("onStop");
    }

    /**
     * Idle notifications from the device need no handling on this screen.
     */
    @Override
    public void onEcgIdle() {

    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // The screen metrics are passed to WaveRenderer so it can size the wave to the display.
        measureActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 心电波形
        waveSurface.setOnClickListener(this);
        // surfaceDestroyed does nothing, so surfaceReady stays true until onDestroyView clears it;
        // surfaceChanged redraws because the size has changed.
        waveSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                redrawWave();
            }
        });
        // The renderer reads the static EcgController.waveData array, so it shows whatever the
        // controller has written there.
        waveRenderer = new WaveRenderer(waveSurface, dm, 1);
        waveRenderer.setWaveData(EcgController.waveData);
        // 滚动条
        scroller.setScrollListener(new ScrollListener() {

            // Only vertical scroll changes trigger a redraw.
            @Override
            public void onScrollChanged(ObservableScrollView who, int left, int top, int oldLeft, int oldTop) {
                if (top != oldTop) {
                    waveRenderer.draw();
                }
            }
        });
        // 通道、增益
        SharedPreferences sharedPreferences = CloudApplication.getInstance()
                .getSharedPreferences("EcgMeasureConfigure", Context.MODE_PRIVATE);
        // The stored value indexes channelNames directly, so it must lie between 0 and 2.
        channelIndex = sharedPreferences.getInt("tvAisle", 0);
        channelText.setText(channelNames[channelIndex]);
        channelText.setOnClickListener(this);
        waveZoom = sharedPreferences.getBoolean("waveZoom", false);
        // The saved zoom is shown and applied to the renderer before the first draw.
        waveHeightText.setText(waveZoom ? waveZoomNames[1] : waveZoomNames[0]);
        waveHeightText.setOnClickListener(this);
        waveRenderer.setZoom(waveZoom);
        // 心率趋势图
        allResultText.setOnClickListener(this);
        trendLayout.setOnClickListener(this);
        // 异常标识
        gridItems = new ArrayList<>();
        // The count of 6 matches the length of both gridIcons and gridLabels.
        for (int i = 0; i < 6; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", gridIcons[i]);
            map.put("itemText", gridLabels[i]);
            gridItems.add(map);
        }
        // 设置异常标记列表适配器
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), gridItems, R.layout.fragment_ecg_gridview_item,
                new String[]{"itemImage", "itemText"}, new int[]{R.id.itemImage, R.id.itemText});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemClickListener());
        // 电量
        showBattery(0);
        // 滑块
        slideBar.setVisibility(View.VISIBLE);
        // Under 30 s of monitoring the bar snaps back on every slide; after that, opening it shows
        // the stop and continue buttons and closing it restores the slider.
        slideBar.setSlideListener(new SlideListener() {

            @Override
            public void onSlide(boolean opened) {
                if (!markAllowed) {
                    Toast.makeText(measureActivity, "监测时间小于30秒,无法停止监测", Toast.LENGTH_SHORT).show();
                    showStartPanel();
                    slideBar.reset();

                } else {
                    if (opened) {
                        showStopPanel();

                    } else {
                        showStartPanel();
                        slideBar.reset();
                    }
                }
            }
        });
        // 停止、继续
        continueText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        // Stop and continue stay hidden until the slide bar is opened.
        stopText.setVisibility(View.GONE);
        continueText.setVisibility(View.GONE);
        // 加载记录
        loadRecord();
        attachEcgView();
    }

    /* 监测时间超过30秒时才允许标记 */
    private synchronized boolean updateMarkAllowed(long measureDuration) {
        markAllowed = measureDuration > 30000;
        return markAllowed;
    }

    @Override
    public void onClick(View v) {
        // A clicked LinearLayout with a tag is treated as a mark icon whose Integer tag is a
        // device timestamp.
        if (v instanceof LinearLayout) {
            if (v.getTag() != null) {
                int timeStamp = (Integer) v.getTag();
                long markTime = EcgTimeUtils.toMillis(timeStamp); // 点击标记图标时刻
                long maxTime = System.currentTimeMillis() - EcgCache.startTime; // 当前长度
                // 校准标记时间
                int localTime = (int) ((markTime + 30 * 1000 <= maxTime) ? markTime : maxTime);
                requestMark(localTime);
            }

        } else {
            switch (v.getId()) {
                case R.id.actionbar_left:
                    goBack();
                    break;

                case R.id.text_allresult:
                    measureActivity.showAllResults(this);
                    break;

                case R.id.channel_num:
                    showChannelDialog();
                    break;

                case R.id.wave_height:
                    showWaveZoomDialog();
                    break;

                case R.id.relative_trend:
                    if (!markAllowed) {
                        Toast.makeText(measureActivity, "监测时间小于30秒,无法查看心率趋势图", Toast.LENGTH_SHORT).show();
                    } else {
                        measureActivity.showHeartRateTrend(this);
                    }
                    break;

                case R.id.text_stop:
                    // stopRequested is set before the device is stopped, so the messages that
                    // follow (case 4, the VRG loading checks, event 1282) take the stop path.
                    stopRequested = true;
                    showLoading("正在停止监测...");
                    stopMonitor();
                    break;

                // Returns to the slider without stopping.
                case R.id.text_continue:
                    showStartPanel();
                    slideBar.reset();
                    break;
            }
        }
    }

    /* 发送标记异常请求 */
    private void requestMark(int localTime) {
        // Builds a MeasureRequest with parameters 0 and the mark time and hands it to the activity
        // to send.
        MeasureRequest request = new MeasureRequest();
        request.setParams(0, localTime);
        measureActivity.sendRequest(this, request);
    }

    @Override
    public void goBack() {
        // Finishes the activity directly without calling stopMonitor.
        measureActivity.finish();
    }

    /**
     * 加载记录
     */
    private void loadRecord() {
        // The cache's own record is loaded back into the cache, and statusView is filled from it;
        // the heart rates are fetched here but drawn later by attachEcgView.
        logEvent("loadPrevious");
        Record record = ecgCache.getRecord();
        ecgCache.load(record);
        statusView.load(ecgCache);
        /**
         * 加载心率
         */
        loadHeartRates();
    }

    private void attachEcgView() {
        statusView.refresh(measureActivity, this);
        drawHeartRates();
    }

    /**
     * 加载心率
     */
    private void loadHeartRates() {
        // The reporter is refreshed before it is read; if it returns null, heartRates becomes null
        // and the trend view keeps what it last showed.
        ecgReporter.refresh();
        heartRates = ecgReporter.getHeartRates();
        if (heartRates != null) {
            Log.d("EcgMeasureFragment", " mHeartRates = " + heartRates.length);
        }
    }

    /**
     * 显示心率趋势
     */
    private void drawHeartRates() {
        if (heartRates != null) {
            heartRateView.setHeartRates(heartRates);
        }
    }

    private void redrawWave() {
        if (surfaceReady) {
            // The current wall-clock time is set before each draw so the renderer places the wave
            // relative to now.
            waveRenderer.setCurrentTime(System.currentTimeMillis());
            waveRenderer.draw();
        }
    }

    private void showBattery(int level) {
        // Device battery messages can arrive after onDestroyView has cleared batteryView.
        if (batteryView != null) {
            batteryView.setLevel(level);
        }
    }

    /**
     * 显示测量时间
     */
    private void showMeasureTime(int timeStamp) {
        // In debug builds the device status and progress are appended in brackets.
        String time = EcgTimeUtils.format(EcgTimeUtils.toMillis(timeStamp));
        if (AppConfig.debug) {
            float progress = ecgDevice.getProgress();
            time += "[" + ecgDevice.getStatus() + "]";
            time += "[" + progress + "]";
        }
        if (measureTimeText != null) {
            measureTimeText.setText(time == null ? "" : time);

        }
    }

    /**
     * 隐藏滑块,显示停止、继续按钮
     */
    private void showStopPanel() {
        // Replaces the slider with the continue and stop buttons; showStartPanel does the reverse.
        slideBar.setVisibility(View.GONE);
        continueText.setVisibility(View.VISIBLE);
        stopText.setVisibility(View.VISIBLE);
    }

    private void showStartPanel() {
        slideBar.setVisibility(View.VISIBLE);
        continueText.setVisibility(View.GONE);
        stopText.setVisibility(View.GONE);
    }

    private void stopMonitor() {
        // Only the device and the renderer are stopped here; the abstract query follows when
        // handleMessage receives event 11.
        ecgDevice.stopMonitor();
        waveRenderer.stop();
    }

    /**
     * 通道设置
     */
    private void showChannelDialog() {
        // Each tap writes channelIndex at once; only the submit button saves it, sets the
        // controller channel to index plus one (e.g. "通道二", index 1, becomes channel 2) and
        // updates the label.
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(channelNames, channelIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                channelIndex = which;
            }
        }).setPositiveButton(getString(R.string.public_submit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 记录通道
                SharedPreferences prefs = CloudApplication.getInstance().getSharedPreferences("EcgMeasureConfigure",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tvAisle", channelIndex);
                editor.commit();
                // 重置心电仪通道
                EcgController.getInstance().setChannel(channelIndex + 1);
                channelText.setText(channelNames[channelIndex]);
            }
        }).show();
    }

    /**
     * 增益设置
     */
    private void showWaveZoomDialog() {
        // Works like showChannelDialog: each tap sets waveZoom, and submit saves it, applies it to
        // the renderer and updates the label.
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(waveZoomNames, waveZoom ? 1 : 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                waveZoom = (which != 0);
            }
        }).setPositiveButton(getString(R.string.public_submit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 记录增益
                SharedPreferences prefs = CloudApplication.getInstance().getSharedPreferences("EcgMeasureConfigure",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("waveZoom", waveZoom);
                editor.commit();
                // 更新波形显示
                waveRenderer.setZoom(waveZoom);
                waveHeightText.setText(waveZoom ? waveZoomNames[1] : waveZoomNames[0]);
            }
        }).show();
    }

    private void showLoading(String message) {
        if (loadingButton != null) {
            // Cancelling the dialog cancels the upload only while uploading is true; otherwise it
            // just closes.
            loadingButton.showProgress(message, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {// 取消上传
                    if (uploading) {
                        uploading = false;
                        uploader.cancelUpload();
                    }
                }
            });
        }
    }

    private void hideLoading() {
        // Dismisses only if a progress dialog is actually showing.
        if (loadingButton != null && loadingButton.isProgressShowing()) {
            loadingButton.dismissProgress();
        }
    }

    /**
     * This only builds the dialog; showAlertDialog shows it. Once an error dialog exists, it is
     * reused as is until an exit dialog replaces it. Later titles, messages and listeners are not
     * applied.
     */
    private void showErrorDialog(String title, String message) {
        if (alertDialog == null || alertIsExit) {
            hideAlertDialog();
            // Positive dismisses, closes the connection and asks the activity to reconnect with no
            // bundle; negative dismisses and finishes the activity.
            EcgAlertDialog.AlertDialogListener dialogListener = new EcgAlertDialog.AlertDialogListener() {
                @Override
                public void onPositive() {
                    alertDialog.dismiss();
                    closeConnection();
                    // 重新连接
                    measureActivity.reconnect((Bundle) null);
                }

                @Override
                public void onNegative() {
					/* 从这里离开，依然要关闭 */
                    alertDialog.dismiss();
                    getActivity().finish();
                }
            };
            alertDialog = new EcgAlertDialog(getActivity(), 1, dialogListener, title, message,
                    getString(R.string.reconnect), getString(R.string.action_exitmeasure)).create();
            // Marks the shared dialog as an error dialog, so showAlertDialog reuses it and
            // showExitDialog replaces it.
            alertIsExit = false;
        }
    }

    private void showAlertDialog(String title, String message) {
        // Nothing is shown when detached, without an activity, or while the activity is not
        // active.
        if (isDetached() || measureActivity == null || !measureActivity.active) {
            return;
        }
        // An exit dialog is replaced by an error dialog; an existing error dialog is shown again
        // unchanged.
        if (alertDialog == null || alertIsExit) {
            showErrorDialog(title, message);
        }
        alertDialog.show();
    }

    private void hideAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private void showExitDialog(String title, String message, boolean toMeasure) {
        if (isDetached()) {
            return;
        }
        // Stored before the active check, so the flag changes even when the dialog is then not
        // shown.
        exitToMeasure = toMeasure;
        if (measureActivity == null || !measureActivity.active) {
            return;
        }
        // An existing exit dialog is shown again as is; any other dialog is dismissed and
        // replaced.
        if (alertDialog == null || !alertIsExit) {
            hideAlertDialog();
            EcgAlertDialog.AlertDialogListener alertDialogListener = new EcgAlertDialog.AlertDialogListener() {

                @Override
                public void onNegative() {
                    alertDialog.dismiss();
                    getActivity().finish();
                }

                @Override
                public void onPositive() {
                    alertDialog.dismiss();
                    if (exitToMeasure) {
                        measureActivity.onMonitorStopped(EcgMeasureFragment.this);
                    } else {
                        getActivity().finish();
                    }
                }
            };
            alertDialog = new EcgAlertDialog(getActivity(), 0, alertDialogListener, title,
                    message, getString(R.string.action_exitmeasure), getString(R.string.action_exitmeasure)).create();
            // Marks the shared dialog as an exit dialog, so a later showAlertDialog replaces it.
            alertIsExit = true;
        }
        alertDialog.show();
    }

    /**
     * vrg处理
     */
    private void handleVrg(VRG vrg) {
        /**
         * 解析vrg时间戳
         */
        long markTime = EcgTimeUtils.toMillis(vrg.timeStamp);
        // While no stop is pending, a VRG at or before the last mark hides the loading dialog;
        // e.g. with lastMarkTime 60000, a VRG at 45000 ms hides it.
        if (!stopRequested) {
            if (markTime <= lastMarkTime) {
                hideLoading();

            } else if (lastMarkTime >= 30 * 1000 + markTime) {
                hideLoading();
            }
        }
        // 事件显示
        if (vrg.event != 0 && vrg.timeStamp > 65536) {
            statusView.addEvent(vrg);
            statusView.refresh(measureActivity, this);
        }
        heartRateValue = (int) vrg.heartRate + "";
        // 心率
        if (heartRateText != null) {
            // "--" is shown for the first 30 s; the same call updates markAllowed, which unlocks
            // the stop slide and the trend view.
            heartRateText.setText(updateMarkAllowed(markTime) ? heartRateValue : "--");
        }
        // The trend is reloaded when the bits above the low 18 change; e.g. raw stamps 0x40000 and
        // 0x7FFFF both give 1, while 0x80000 gives 2 and triggers a reload.
        int curMinute = vrg.timeStamp >> 18;
        if (curMinute != lastMinute >> 18) {
            Log.d("EcgMeasureFragment", " minuteVrg = " + curMinute);
            // 重新加载心率
            if (heartRateView != null) {
                loadHeartRates();
                drawHeartRates();
            }
            // The raw timestamp is stored, and the next comparison shifts it again.
            lastMinute = vrg.timeStamp;
        }
        // 检测时间
        showMeasureTime(vrg.timeStamp);
        // 电量
        showBattery(vrg.power);
        if (vrg.electrodeDrop) {
            Toast.makeText(measureActivity, "电极脱落，请检查电极", Toast.LENGTH_SHORT).show();
        }
        // Shown on every VRG that has the low flag set or a power below 20.
        if (vrg.powerLow || vrg.power < 20) {
            Toast.makeText(measureActivity, "心电仪电量不足，请停止监测", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 数据上传进度
     */
    private void showUploadProgress(EcgSlice data) {
        // Progress is the time since the last mark over 30 s, capped at 100; e.g. a slice at 45000
        // ms with lastMarkTime 30000 gives 15000, which is 50%.
        long duration = EcgTimeUtils.toMillis(data.timeStamp) - lastMarkTime;
        if (duration < 30 * 1000) {
            duration = 100L * duration / (30 * 1000);

        } else {
            duration = 100;
        }
        // Math.abs keeps the shown percent non-negative when the slice lies before the last mark.
        showLoading("正在上传 " + Math.abs(duration) + "%");
    }

    /**
     * 监测终止后显示摘要
     */
    private void handleMonitorStop() {
        // With a record, the cache is reset and an abstract is queried by the device record id;
        // without one, the monitor could not start and an exit dialog that finishes the activity
        // is shown.
        Record record = ecgCache.getRecord();
        if (record != null) {
            Log.v("EcgMeasureFragment", "[monitor stop] queryAbstract called..." + (int) record.deviceRecordId);
            ecgCache.reset();
            ecgDevice.queryAbstract(record.deviceRecordId);
        } else {
            showExitDialog("监测失败", "无法开启监测，请检查导联线是否连接。", false);
            hideLoading();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped while the fragment is not visible, before the superclass sees them.
        if (!isVisible()) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 512:
                switch (msg.arg1) {
                    case 3:
                        redrawWave();
                        break;

                    // An unrequested stop after more than 20 s of monitoring offers to hand back
                    // to the activity; earlier it finishes the activity; e.g. 25 s uses toMeasure
                    // true.
                    case 4:
                        // 非正常退出
                        if (!stopRequested) {
                            // 监测超过20秒
                            if (System.currentTimeMillis() - EcgCache.startTime > 20 * 1000) {
                                showExitDialog("监测停止", "心电仪监测终止，请检查心电仪。", true);

                            } else {
                                showExitDialog("监测停止", "无法开启监测，请检查导联线是否连接。", false);
                            }
                        }
                        break;

                    // The error dialog is hidden while the loading dialog shows the reconnection.
                    case 1002:
                        hideAlertDialog();
                        showLoading("重新连接中");
                        break;

                    case 1007:
                        showAlertDialog("连接断开", "蓝牙连接断开，请检查设备");
                        break;

                    case 1012:
                        hideLoading();
                        Toast.makeText(getActivity(), "心电仪连接成功", Toast.LENGTH_SHORT).show();
                        break;

                    case 1013:
                        hideLoading();
                        showAlertDialog("连接失败", "设备连接失败，请重试");
                        break;

                    case 1014:
                        showAlertDialog("连接断开", "设备连接断开，请检查设备");
                        break;

                    case 1011:
                        hideAlertDialog();
                        showLoading("重新连接中");
                        break;

                    case 1006:
                        hideLoading();
                        // 未找到心电仪
                        showAlertDialog("连接失败", "未找到心电仪，请检查是否打开");
                        break;

                    default:
                        break;
                }
                break;

            case 514:
                int event = EcgController.toEvent(msg.arg1);
                // Compared as an int, 0xFFFFFFFF is -1; in debug builds, that case shows the raw
                // payload, decoded with the default charset, in debugText.
                if (event == 0xFFFFFFFF) {
                    if (AppConfig.debug) {
                        String message2Show = new String((byte[]) msg.obj);
                        if (debugText != null) {
                            debugText.setText(message2Show);
                        }
                    }

                } else {
                    switch (event) {
                        case 9:
                            // 心电仪电量
                            if (msg.obj instanceof Integer) {
                                showBattery((Integer) msg.obj);
                            }
                            break;

                        case 11:
                            Log.v("EcgMeasureFragment", "[monitor stop] monitor page recv ...");
                            handleMonitorStop(); /* 请求摘要 */
                            break;

                        case 36:
                            Toast.makeText(measureActivity, "文件操作错误", Toast.LENGTH_LONG).show();
                            break;

                        case 40:
                            showAlertDialog("心电仪错误", "心电仪需要格式化SD卡，请长按10s心电仪按键进行格式化");
                            break;

                        case 41:
                            showAlertDialog("心电仪错误", "心电仪文件系统错误，请尝试重启心电仪");
                            break;

                        case 42:
                            showAlertDialog("心电仪错误", "心电仪无响应，请尝试重启心电仪");
                            break;

                        // Progress is shown only during a voice upload and only for an EcgSlice
                        // payload.
                        case 58:
                            if (uploading && msg.obj instanceof EcgSlice) {
                                showUploadProgress((EcgSlice) msg.obj);
                            }
                            break;

                        case 56:
                        case 57:
                            // Suppressed after a stop request so the stopping message stays
                            // visible.
                            if (!stopRequested) {
                                showLoading("获取历史监测...");
                            }
                            break;

                        case 54:
                            // Only VRG payloads with arg2 equal to 0 are handled.
                            if (msg.obj instanceof VRG && msg.arg2 == 0) {
                                VRG vrg = (VRG) msg.obj;
                                Log.v("EcgMeasureFragment", "[vrg info] : drop =" + vrg.electrodeDrop + ", power =" + vrg.power
                                        + ", low =" + vrg.event);
                                handleVrg(vrg);
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;

            case 515:
                switch (EcgController.toEvent(msg.arg1)) {
                    // Resets the device state to 0, hides loading, redraws and ends the upload
                    // state.
                    case 1284:
                        ecgDevice.setState(0);
                        hideLoading();
                        redrawWave();
                        uploading = false;
                        break;

                    case 1281:
                        Log.i("EcgMeasureFragment", "[monitor] queryAbstract end");
                        statusView.load(ecgCache);
                        statusView.refresh(measureActivity, this);
                        break;

                    // Reloads and draws the trend; if the user requested the stop, control passes
                    // to the activity via onMonitorStopped.
                    case 1282:
                        Log.i("EcgMeasureFragment", "queryAbstract show mActive=" + surfaceReady);
                        loadHeartRates();
                        drawHeartRates();
                        hideLoading();
                        redrawWave();
                        if (stopRequested) {
                            hideLoading();
                            measureActivity.onMonitorStopped(this);
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    // gridview点击事件
    class GridItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Elapsed time is measured from EcgCache.startTime; marks need more than 30 s and are
         * rounded down to a multiple of 30000, e.g. 75000 becomes 60000.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long maxTime = System.currentTimeMillis() - EcgCache.startTime; // 当前长度
            if (!updateMarkAllowed(maxTime)) {
                Toast.makeText(measureActivity, "监测时间小于30秒,无法标记异常", Toast.LENGTH_SHORT).show();

            } else {
                int time = (int) (maxTime - (maxTime % 30000));
                // 记录标记时间
                lastMarkTime = time;
                // 发送标记
                int type = position + 1;
                ecgDevice.sendMark(time, type, null);
                // 本地显示
                statusView.addMark(time, type);
                statusView.refresh(measureActivity, EcgMeasureFragment.this);
                // 弹出提醒
                ToastUtil.show(measureActivity, "您点击了 " + gridLabels[position] + "标记");
                // 上传录音
                byte[] voiceData = recordButton.getVoiceData();
                // The voice upload uses the unrounded elapsed time, while the mark uses the
                // rounded one.
                uploader.uploadVoice((int) maxTime, voiceData);
                uploading = true;
                showLoading("正在上传...");
            }
        }
    }

    // 手机电量更新
    class BatteryReceiver extends BroadcastReceiver {

        /**
         * A missing "level" extra reads as 0, which also triggers the warning; the warning shows
         * for levels below 2.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                if (level < 2) {
                    Toast.makeText(measureActivity, "手机电量不足，请及时充电", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
