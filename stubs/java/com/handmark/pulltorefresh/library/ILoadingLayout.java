package com.handmark.pulltorefresh.library;

/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves.
 * Only the members the app calls are here.
 */

/**
 * The texts of the header and footer shown while pulling.
 */
public interface ILoadingLayout {

    /**
     * Sets the second line of the loading layout, e.g. "Last updated: 2024-01-02 10:30".
     */
    void setLastUpdatedLabel(CharSequence label);
}
