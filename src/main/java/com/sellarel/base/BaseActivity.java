/*
 * Gives screens a fixed start-up order and shared clean-up. onCreate calls onPreCreate, the
 * framework, then reflection-based layout and view injection, then nine empty hooks that
 * subclasses override. onResume registers the screen with EventBusRegistrar once, and onDestroy
 * ends the collected RxJava subscriptions and unregisters using the value that register returned.
 * One listener may also watch every touch, and two helpers hide the keyboard or finish with a
 * fade.
 */
package com.sellarel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.base.annotation.InjectLayout;
import com.sellarel.base.annotation.InjectView;
import com.sellarel.framework.util.EventBusRegistrar;

import java.lang.reflect.Field;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the program's screens. onCreate sets the @InjectLayout content view and @InjectView
 * fields, then runs the screen's hooks: preLoadData, preInitUI, initUI, postInitUI, then
 * initIntent, initData, initView, initListener, loadData (screens read their extras in initData
 * and use them in initView). onPreCreate runs before the framework's
 * onCreate. Subscriptions added with addSubscription end with the screen.
 */
public class BaseActivity extends AppCompatActivity {

    /** Sees every touch the screen dispatches, before its views do. */
    public interface OnTouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Ended in onDestroy; RxJava's CompositeSubscription then unsubscribes anything added later at
     * once instead of keeping it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Holds what register returned, which unregister needs back; NONE means not registered.
     */
    private int eventBuses = EventBusRegistrar.NONE;
    private OnTouchListener dispatchTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so nothing here can use the content view or injected fields
        // yet.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Runs before every hook, so the @InjectView fields are already filled when preLoadData
        // and the later hooks read them.
        injectLayout();
        preLoadData(savedInstanceState);
        preInitUI();
        initUI();
        postInitUI();
        initIntent();
        initData();
        initView();
        initListener();
        loadData();
    }

    private void injectLayout() {
        InjectLayout layout = getClass().getAnnotation(InjectLayout.class);
        // Without @InjectLayout, no content view is set and no fields are injected, so such a
        // screen has to set its layout in a hook.
        if (layout == null) {
            return;
        }
        setContentView(layout.value());
        // Walks from the concrete class up to, but not including, BaseActivity, so annotated
        // fields of intermediate base screens are filled too; getDeclaredFields alone sees only
        // one class. For BaseActivity itself the loop runs zero times.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView view = field.getAnnotation(InjectView.class);
                if (view != null) {
                    field.setAccessible(true);
                    try {
                        // An id missing from the layout leaves the field null; a field whose type
                        // does not fit the view makes set throw IllegalArgumentException.
                        field.set(this, findViewById(view.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void preLoadData(Bundle savedInstanceState) {
    }

    protected void preInitUI() {
    }

    protected void initUI() {
    }

    protected void postInitUI() {
    }

    protected void initIntent() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens that did not register themselves on their event bus are registered here.
        if (eventBuses == EventBusRegistrar.NONE) {
            eventBuses = EventBusRegistrar.register(this);
        }
    }

    public void setOnDispatchTouchListener(OnTouchListener listener) {
        this.dispatchTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees every event, including ones the views then consume, and cannot stop
        // delivery.
        if (dispatchTouchListener != null) {
            dispatchTouchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            // Null is ignored, so callers can pass a subscribe result without checking it.
            subscriptions.add(subscription);
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With nothing focused there is no window token to use, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void finishWithAnimation() {
        finish();
        // Called right after finish, so the fade applies to this screen's closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        // Passes the stored value, which is NONE if the screen was never registered.
        EventBusRegistrar.unregister(this, eventBuses);
        // Reset so that a later onResume on this instance would register again.
        eventBuses = EventBusRegistrar.NONE;
        super.onDestroy();
    }
}
