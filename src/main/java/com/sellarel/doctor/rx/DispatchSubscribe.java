/*
 * Base RxJava subscriber that ties a loading indicator to a subscription and turns failures into
 * user-visible errors. onStart shows the indicator, and both onCompleted and onError hide it;
 * onNext does nothing, so subclasses override it to use values. In onError the exception type
 * becomes an error code. Codes 40001 and 40002 log the account out instead of showing a message,
 * and subclasses can silence other codes through shouldSkipError.
 */
package com.sellarel.doctor.rx;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.framework.network.exception.ResponseException;
import com.sellarel.framework.task.LoadingIndicator;
import com.sellarel.mcloud.util.ErrorHelper;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * 通用订阅者：处理加载状态，并分发错误信息。
 */
public class DispatchSubscribe<T> extends Subscriber<T> {

    protected LoadingIndicator task;

    private Context appContext;

    public DispatchSubscribe(Context context) {
        // Only the application context is kept, so the subscriber holds no reference to an
        // activity passed in.
        this.appContext = context.getApplicationContext();
    }

    public DispatchSubscribe(Context context, LoadingIndicator task) {
        this(context);
        this.task = task;
    }

    public void setTask(LoadingIndicator task) {
        this.task = task;
    }

    private void hideLoading() {
        if (task != null) {
            // Any exception from the indicator is swallowed, so showing or hiding it never
            // interrupts the Rx callback.
            try {
                task.hide();
            } catch (Exception ignored) {
            }
        }
    }

    private void showLoading() {
        if (task != null) {
            try {
                task.show();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showLoading();
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        hideLoading();

        // Code 0 is left for any exception type not matched below; for example, an
        // IllegalStateException is shown through ErrorHelper as code 0 with no inner message.
        int errorCode = 0;
        String innerMsg = "";

        if (e instanceof SocketTimeoutException) {
            errorCode = NetworkClient.ERROR_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            errorCode = NetworkClient.ERROR_NETWORK;
        } else if (e instanceof ResponseException) {
            ResponseException bizError = (ResponseException) e;
            errorCode = bizError.getErrorCode();
            innerMsg = bizError.getErrorMessage();
        } else if (e instanceof JsonSyntaxException) {
            errorCode = NetworkClientResult.ERROR_PARSE;
        }

        // Example: a ResponseException carrying 40002 marks the account invalid and logs out, and
        // no message is shown. The same exception carrying 500 and a text reaches showError and
        // then showMessage.
        if (!handleAccountError(errorCode) && !shouldSkipError(errorCode)) {
            ErrorHelper.showError(appContext, errorCode);
            if (!TextUtils.isEmpty(innerMsg)) {
                ErrorHelper.showMessage(appContext, innerMsg);
            }
        }
    }

    private boolean handleAccountError(int errorCode) {
        boolean ok = true;
        if (errorCode == 40001) {
            AccountProxy.getStatus().setDisabled(true);
            AccountProxy.getInstance().logout(appContext, true);
        } else if (errorCode == 40002) {
            AccountProxy.getStatus().setInvalid(true);
            AccountProxy.getInstance().logout(appContext, true);
        } else {
            ok = false;
        }
        return ok;
    }

    /***
     * 是否忽略异常消息，默认返回不忽略任何异常。
     */
    public boolean shouldSkipError(int errorCode) {
        return false;
    }

}
