/*
 * Takes one untyped result; ReplayAdapter hands one to each reply holder.
 */
package com.sellarel.doctor.team.msg.listener;

public interface ResultCallback {
	void onResult(Object object);
}
