/*
 * MessageDisposeActivity implements it by making its right button visible or gone.
 */
package com.sellarel.doctor.team.msg.listener;

/**
 * 对于右侧角cancel的显示与隐藏的监听器
 * 
 */
public interface StateListener {

	void onToggle(boolean turnOn);
}
