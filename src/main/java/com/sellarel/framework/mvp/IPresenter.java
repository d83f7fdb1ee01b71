package com.sellarel.framework.mvp;

/**
 * A presenter of a view of type V.
 */
public interface IPresenter<V> {
}
