/*
 * Bridges the card reader device and the CardReaderListener subscribers through one shared
 * instance. init picks the reader mode and device tag, then registers the instance as a
 * MeasureManager callback. From then on, onMessage turns connection messages (what 100) into
 * connect and retry steps and read results (what 200) into CardReaderData passed to
 * changeCardReader. Timed work is queued as messages 4097 and 4098 on a CardReaderHandler, and
 * posting one first removes any pending ones. The device and the current reader are static, so
 * init must run before onMessage or the address helpers use device.
 */
package com.sellarel.cloud.comp.cardreader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.measure.MeasureCallback;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.framework.preference.PreferenceStore;
import com.sellarel.mcloud.background.util.BluetoothUtils;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class CardReaderProxy implements MeasureCallback {

	public static final String tag = CardReaderProxy.class.getSimpleName();

	/**
	 * Holds the last value read by isCardReaderOn; the preference stays the source of truth.
	 */
	private static boolean cardReaderOn = false;
	// 4097：旧版读卡器，4098：新版读卡器
	private static int mode = 4098;
	/**
	 * Taken once when the class loads, so CloudApplication must already exist the first time this
	 * class is used.
	 */
	private static Context appContext = CloudApplication.getInstance().getApplicationContext();
	/**
	 * Created by init and shared through static state; the address helpers and onMessage
	 * dereference it.
	 */
	static CloudDevice device;
	private static String deviceAddress;
	private static CardReaderProxy instance;
	private List<CardReaderListener> listeners = new ArrayList<CardReaderListener>();
	/**
	 * The last card read successfully; changeCardReader compares its card id to decide whether
	 * listeners get onCardRead.
	 */
	private static CardReaderData currentReader = null;
	private static int readerState = CardReaderConstants.CARD_READER_STATE_OFF;

	public static synchronized CardReaderProxy getInstance() {
		if (instance == null) {
			instance = new CardReaderProxy();
		}
		return instance;
	}

	private static void saveCardReaderMode(int mode) {
		Log.d(tag, "saveCardReaderMode> + ");
		PreferenceStore.putInt(appContext, "card_reader_mode", mode);
		Log.d(tag, "saveCardReaderMode> save mode & update memory mCardReaderMode: " + mode);
		// Written after the preference, so the in-memory mode always matches what was just stored.
		CardReaderProxy.mode = mode;
		Log.d(tag, "saveCardReaderMode> - ");
	}

	/**
	 * Sends onCardRead only for a new card: when no card was held or the card ids differ. If "A"
	 * is held and "A" is read again, nothing is sent, but currentReader is still replaced and the
	 * state stays ON. A null newReader never sends onCardRead and sets the state OFF.
	 */
	private void changeCardReader(CardReaderData newReader) {
		boolean result = false;
		if (currentReader == null && newReader != null) {
			result = true;
			Log.d(tag, "isDiffCardReader> true ");
		} else if (currentReader != null && newReader != null && !TextUtils.equals(currentReader.getCardId(), newReader.getCardId())) {
			result = true;
			Log.d(tag, "isDiffCardReader> true ");
		} else {
			Log.d(tag, "isDiffCardReader> false ");
		}
		// 分发事件
		if (result) {
			Log.d(tag, "changePreCardReaderResult> dispatchCardReaderEvent:" + newReader.toString());
			dispatchCardReaderEvent(newReader);
		}
		// 改变状态
		readerState = newReader != null ? CardReaderConstants.CARD_READER_STATE_ON : CardReaderConstants.CARD_READER_STATE_OFF;
		currentReader = newReader;
	}

	public static void saveDeviceAddress(String address) {
		// The address is keyed by the device tag, so the old and new readers keep separate
		// addresses.
		PreferenceStore.putString(appContext, device.getDeviceTag(), address);
	}

	public static void saveCardReaderOn(boolean switchOn) {
		PreferenceStore.putBoolean(appContext, "card_reader_on", switchOn);
	}

	private void postMessage(int handlerKey) {
		// Clears any queued 4097 and 4098 messages, so repeated calls leave a single pending
		// request.
		removeMessages();
		if (handler != null) {
			handler.sendEmptyMessage(handlerKey);
		}
	}

	/**
	 * 10秒后再次请求读卡器状态
	 */
	void postStatusMessageDelayed() {
		removeMessages();
		if (handler != null) {
			handler.sendEmptyMessageDelayed(4097, 10000L);
		}
	}

	private void dispatchCardReaderEvent(CardReaderData data) {
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		Log.d(tag, "dispatchCardReaderEvent> subscribe's number:" + listeners.size());
		// Listeners are called synchronously, in the order they were registered.
		for (CardReaderListener listener : listeners) {
			listener.onCardRead(data);
		}
	}

	private void dispatchCardReaderStateEvent(String state) {
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		Log.d(tag, "dispatchCardReaderStateEvent> subscribe's number:" + listeners.size());
		for (CardReaderListener listener : listeners) {
			listener.onStateChanged(state);
		}
	}

	public static boolean isCardReaderOn() {
		// Reads the preference on every call, so a value written by saveCardReaderOn is seen at
		// once.
		cardReaderOn = PreferenceStore.getBoolean(appContext, "card_reader_on");
		return cardReaderOn;
	}

	public static String getDeviceAddress() {
		return PreferenceStore.getString(appContext, device.getDeviceTag());
	}

	Handler handler = new CardReaderHandler(this);

	/**
	 * Set when the socket connects and cleared when it fails or drops; cancelMeasure uses it to
	 * choose between disconnect and stop.
	 */
	private boolean connected = false;

	final void removeMessages() {
		if (handler != null) {
			handler.removeMessages(4097);
			handler.removeMessages(4098);
		}
	}

	@Override
	public final void onMessage(Message msgBT) {

		// The device tag as an int, which arg1 of each incoming message is matched against; within
		// this method it shadows the log tag field.
		int tag = device.getDeviceTagIntValue();
		switch (msgBT.what) {
		case 200: {

			int tagValue = msgBT.arg1;
			int errNo = msgBT.arg2;
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hMap = (HashMap<String, Object>) msgBT.obj;
			if (tag != tagValue)
				return;

			int status = (Integer) hMap.get("status");
			Object detail = hMap.get("detail");

			// A negative status only adds the no-response toast; the errNo switch below still
			// runs.
			if (status < 0) {
				dispatchCardReaderStateEvent("toast://读卡器无响应，请重启读卡器...");
			}

			switch (errNo) {

			case 2: {

				if (status == 2) {// 乱码
					dispatchCardReaderStateEvent("读卡为：乱码");
				}

				if (status == 1) {// null
					dispatchCardReaderStateEvent("读卡为：null");
					// A null read clears the held card and sets the state OFF without sending
					// onCardRead.
					changeCardReader(null);
				}

				if (status == 0) {// 正常获取
					if (detail instanceof byte[]) {
						byte[] bytes = (byte[]) detail;
						CardReaderData reader = null;
						synchronized (detail) {
							try {
								reader = new CardReaderData(bytes);
							} catch (Exception exception) {
								// 解析失败时忽略本次数据
							}
						}

						// changeCardReader runs before the text event, so for a new card
						// subscribers get onCardRead before onStateChanged.
						if (reader != null) {
							changeCardReader(reader);
							dispatchCardReaderStateEvent("读卡为：" + reader.toString());
						}
					}
				}
				break;
			}

			case 3: {
				dispatchCardReaderStateEvent("暂停测量");
				break;
			}

			default:
				break;
			}

			break;
		}
		case 100: {

			// 只处理arg1为0或属于当前设备的消息
			if (msgBT.arg1 != 0 && msgBT.arg1 != device.getDeviceTagIntValue()) {
				return;
			}

			switch (msgBT.arg2) {

			case 1006: {
				dispatchCardReaderStateEvent("toast://查找出错，尝试重新Open……");
				// Both this case and the next report the problem and then restart through
				// runMeasure, which replaces any pending request.
				runMeasure();
			}
				break;
			case 1007: {
				dispatchCardReaderStateEvent("toast://设备连接断开" + deviceAddress);
				runMeasure();
			}
				break;
			case 1002: {
				dispatchCardReaderStateEvent("查找已开始");
			}
				break;

			case 1001: {
				// Reconnects to the address saved earlier for this device; the detail-address case
				// further down connects to the address carried in the message instead.
				deviceAddress =device.getPreferencesDeviceAddress(appContext);
				MeasureManager.getInstance().connectDevice(device, deviceAddress);
				dispatchCardReaderStateEvent("查找未开始:" + deviceAddress);
			}
				break;

			case 1011: {
				dispatchCardReaderStateEvent("套接字连接中" + deviceAddress);
				
			}
				break;

			case 1012: {
				dispatchCardReaderStateEvent("套接字连接成功:" + deviceAddress);
				// The address is saved only here, after the socket connects, so an attempt that
				// fails does not overwrite it.
				device.savePreferencesDeviceAddress(appContext, deviceAddress);
				
				removeMessages();
				// Queues 4098 immediately, replacing any pending status request.
				postMessage(4098);

				connected = true;

				break;
			}

			case 1013: {
				dispatchCardReaderStateEvent("toast://套接字连接失败" + deviceAddress);
				// This failure path checks the Bluetooth state before retrying; the disconnect
				// case below retries directly.
				BluetoothUtils.checkBluetoothState();
				runMeasure();
				connected = false;
			}
				break;

			case 1014: {
				dispatchCardReaderStateEvent("toast://套接字连接断开" + deviceAddress);

				connected = false;
				runMeasure();
			}
				break;

			case 1003: {
				// The message object must be a String map whose "detail" entry is the address to
				// connect to.
				deviceAddress = ((HashMap<String, String>) msgBT.obj).get("detail");
				MeasureManager.getInstance().connectDevice(device, deviceAddress);
				dispatchCardReaderStateEvent("toast://检测设备成功:"+deviceAddress);
			}
				break;

			}

			break;
		}

		default:
			break;
		}

	}

	/**
	 * 添加订阅者
	 * 
	 * @param listener
	 *            订阅者
	 * 
	 */
	public final void addWorkerListener(CardReaderListener listener) {
		Log.d(tag, "addCardReaderWorkerListener> +");
		// A listener that is already present (by equals) is not added again, so it gets each event
		// once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		Log.d(tag, "addCardReaderWorkerListener> -");
	}

	/**
	 * 移除订阅者
	 * 
	 * @param listener
	 *            订阅者
	 */
	public final void removeWorkerListener(CardReaderListener listener) {
		Log.d(tag, "removeCardReaderWorkerListener> +");
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
		Log.d(tag, "removeCardReaderWorkerListener> -");
	}

	/**
	 * 初始化
	 */
	public final void init() {

		Log.d(tag, "inited> +");

		// 如果当前没有model,读取一次
		if (mode == 0) {
			mode = PreferenceStore.getInt(appContext, "card_reader_mode");
		}

		// A local copy of the mode, used for the switch and persisted in it.
		int mode = CardReaderProxy.mode;
		Log.d(tag, "initCardReader> +");

		if (device == null) {
			device = new CloudDevice();
			Log.d(tag, "initCardReader> create instance CloudDevice.");
		}

		switch (mode) {

		// 旧版读卡器
		case 4097: {
			Log.d(tag, "initCardReader> set instance mode MODE_CARD_READER_OLD.");
			device.setDeviceCommWay("bluetooth_device");
			device.setDeviceTag("mCloud-WEL_OLD");
			// 持久化mode
			saveCardReaderMode(mode);
			break;
		}

		// 新版读卡器
		case 4098: {
			Log.d(tag, "initCardReader> set instance mode MODE_CARD_READER_NEW.");
			device.setDeviceCommWay("bluetooth_device");
			device.setDeviceTag("mCloud-WEL");
			// 持久化mode
			saveCardReaderMode(mode);
			break;
		}

		default:
			// Any mode other than 4097 or 4098 throws here, before the MeasureManager callback is
			// added.
			throw new IllegalArgumentException(String.format(Locale.CHINESE, "initCardReader>mode:%s is not supported.", mode));
		}

		Log.d(tag, "initCardReader> -");

		// Makes onMessage receive MeasureManager messages; cancelMeasure removes this
		// registration.
		MeasureManager.getInstance().addCallback(this);

		// Cleared so that the first card read after init counts as new and reaches onCardRead.
		currentReader = null;

		Log.d(tag, "inited> -");
	}

	/**
	 * @description 开启读卡器测量：请求读卡器状态。
	 * 
	 */
	public final void runMeasure() {
		// Only queues message 4097; the status request happens when the handler processes it.
		postMessage(4097);
		Log.d(tag, "runMeasure> get status.");
	}

	/**
	 * @description 没有订阅者时取消读卡器测量：断开或停止设备，并注销回调。
	 */
	public final void cancelMeasure() {
		// Returns early while any subscriber remains, so callers must remove their listener before
		// cancelling.
		if (listeners != null && listeners.size() > 0)
			return;
		Log.d(tag, "cancelMeasure> +");
		// An open socket is disconnected; otherwise the device is stopped.
		if (connected) {
			MeasureManager.getInstance().disconnectDevice(device);
		} else {
			MeasureManager.getInstance().stopDevice(device);
		}
		handler.removeMessages(4097);
		Log.d(tag, "cancelMeasure> -");
		// Undoes the addCallback made in init.
		MeasureManager.getInstance().removeCallback(this);
	}

}
