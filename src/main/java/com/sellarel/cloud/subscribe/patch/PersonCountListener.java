/*
 * Receives the number of members the list holds.
 */
package com.sellarel.cloud.subscribe.patch;

/** Told how many members the list holds. */
interface PersonCountListener {

    void onPersonCount(int count);
}
