package com.sellarel.framework.mvp;

/**
 * A screen that a {@link BasePresenter} drives.
 */
public interface IBaseView {
}
