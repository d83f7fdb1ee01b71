/*
 * Base activity that lazily builds one ActivityComponent, receives a presenter and a token through
 * field injection, and ties the presenter to the activity's lifecycle. The subclass injects and
 * then attaches; onDestroy detaches the presenter before the base teardown runs.
 */
package com.sellarel.doctor.di;

import com.sellarel.base.BaseActivity;
import com.sellarel.framework.mvp.BasePresenter;

import javax.inject.Inject;

/**
 * Activity whose presenter and access token are injected by {@link ActivityComponent}. A subclass
 * calls getActivityComponent().inject(this), then attachView(), before it uses the presenter.
 */
public abstract class BaseDaggerActivity<P extends BasePresenter> extends BaseActivity {

    @Inject
    protected P presenter;

    /**
     * Access token of the signed-in account at injection time.
     */
    @Inject
    protected String token;

    private ActivityComponent activityComponent;

    /**
     * Built once per activity.
     */
    protected ActivityComponent getActivityComponent() {
        // Later calls return the same component, so repeated injection reuses one ActivityModule.
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .activityModule(new ActivityModule())
                    .build();
        }
        return activityComponent;
    }

    /**
     * Makes this activity the presenter's view. The subclass must implement the view interface
     * of its presenter.
     */
    @SuppressWarnings("unchecked")
    protected void attachView() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the view and cancels the presenter's running requests.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
