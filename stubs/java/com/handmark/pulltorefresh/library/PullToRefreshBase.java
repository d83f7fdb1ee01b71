package com.handmark.pulltorefresh.library;

/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves.
 * Only the members the app calls are here, written from the app's calls.
 */

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical container around a scrollable view (the "refreshable view"). When the view is
 * scrolled to its start (or end) and the user pulls further, a header (or footer) opens; releasing
 * it past its full height starts a refresh and calls the refresh listener. The refresh stays open
 * until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which edges may be pulled.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END;

        /**
         * Only PULL_FROM_START allows a pull down here. The library also has BOTH, which allows
         * pulls from both edges.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END;
        }
    }

    /**
     * Stages of one pull.
     */
    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Separate callbacks for a pull from the start (down) and from the end (up).
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** Pull distance is divided by this, so the header moves slower than the finger. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final int defaultOverScrollMode;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentDirection = Mode.PULL_FROM_START;
    private State state = State.RESET;

    private boolean beingDragged;
    private float initialY;
    private float lastY;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new LoadingLayout(context, false);
        footerLayout = new LoadingLayout(context, true);
        refreshableView = createRefreshableView(context, attrs);
        defaultOverScrollMode = refreshableView.getOverScrollMode();

        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Creates the scrollable view this container wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the view shows its first content, so a pull down may start.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the view shows its last content, so a pull up may start.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Closes the header or footer of a running refresh.
     */
    public final void onRefreshComplete() {
        // This resets from any state other than RESET, even in the middle of a pull, and drops the
        // heights to zero at once. The library resets only while refreshing and scrolls the header
        // closed.
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * The labels of both header and footer.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                headerLayout.setLastUpdatedLabel(label);
                footerLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * With false, the wrapped view shows no over-scroll effect at its edges.
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        // This changes the wrapped view's own over-scroll mode. In the library the flag only turns
        // its over-scroll-to-pull behaviour on or off and leaves the view's mode alone.
        refreshableView.setOverScrollMode(enabled ? defaultOverScrollMode : View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            beingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. a touch below a short list.
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event.getY());
                }
                if (beingDragged) {
                    lastY = event.getY();
                    onPull();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDragIfPulled(float y) {
        float diff = y - initialY;
        if (Math.abs(diff) <= touchSlop) {
            return;
        }
        if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            currentDirection = Mode.PULL_FROM_START;
            beingDragged = true;
        } else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            currentDirection = Mode.PULL_FROM_END;
            beingDragged = true;
        }
        if (beingDragged) {
            initialY = y;
            lastY = y;
        }
    }

    private void onPull() {
        float distance = currentDirection == Mode.PULL_FROM_START ? lastY - initialY : initialY - lastY;
        int height = Math.max(0, Math.round(distance / FRICTION));
        LoadingLayout layout = currentLayout();
        // This opens the header or footer by growing its height, which squeezes the wrapped view.
        // The library scrolls the whole container instead and keeps the header's size. For
        // example, an 80 px finger move gives 80 / 2 = 40 px.
        setLayoutHeight(layout, height);
        if (height >= layout.getContentHeight()) {
            if (state != State.RELEASE_TO_REFRESH) {
                setState(State.RELEASE_TO_REFRESH);
            }
        } else if (state != State.PULL_TO_REFRESH) {
            setState(State.PULL_TO_REFRESH);
        }
    }

    private LoadingLayout currentLayout() {
        return currentDirection == Mode.PULL_FROM_START ? headerLayout : footerLayout;
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout layout = currentLayout();
        switch (newState) {
            case RESET:
                setLayoutHeight(headerLayout, 0);
                setLayoutHeight(footerLayout, 0);
                headerLayout.reset();
                footerLayout.reset();
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                setLayoutHeight(layout, layout.getContentHeight());
                break;
            default:
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentDirection);
        }
        if (newState == State.REFRESHING) {
            callRefreshListener();
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentDirection == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setLayoutHeight(View layout, int height) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            layout.setLayoutParams(params);
        }
    }
}
