package com.sellarel.framework.mvp;

/**
 * A view driven by a presenter of type P.
 */
public interface IView<P> {
}
