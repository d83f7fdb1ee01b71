/*
 * Decides whether a given integer index is accepted or rejected.
 */
package com.sellarel.doctor.team.msg.listener;

public interface IndexChecker {

	boolean accepts(int index);
}
