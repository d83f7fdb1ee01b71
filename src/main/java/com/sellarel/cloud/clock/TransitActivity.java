/*
 * An activity that does no screen work of its own: while loading it sends the stop-alarm action
 * through AlarmActions and then closes itself.
 */
package com.sellarel.cloud.clock;

import android.os.Bundle;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.clock.alarm.AlarmActions;

/**
 * 中转页面：发出停止闹钟的动作后立即关闭自身。
 */
public class TransitActivity extends BaseActivity {

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		AlarmActions.sendAction(this, "action_stop_alarm");
		finish();
	}

}
