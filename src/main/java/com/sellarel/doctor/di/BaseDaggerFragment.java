/*
 * Base fragment that lazily builds one FragmentComponent around itself, receives a presenter and a
 * token through field injection, and detaches the presenter in onDestroy before the base teardown.
 * The subclass injects, then attaches, and other code can reach the presenter through
 * getPresenter().
 */
package com.sellarel.doctor.di;

import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.mvp.BasePresenter;

import javax.inject.Inject;

/**
 * Fragment whose presenter and access token are injected by {@link FragmentComponent}. A subclass
 * calls getFragmentComponent().inject(this), then attachView(), before it uses the presenter.
 */
public abstract class BaseDaggerFragment<P extends BasePresenter> extends BaseFragment {

    @Inject
    protected P presenter;

    /**
     * Access token of the signed-in account at injection time.
     */
    @Inject
    protected String token;

    private FragmentComponent fragmentComponent;

    /**
     * Built once per fragment; needs the fragment to be attached, because the module hands out
     * the host activity.
     */
    protected FragmentComponent getFragmentComponent() {
        // Built on the first call and then reused, so the FragmentModule keeps the fragment
        // instance it was given at that time.
        if (fragmentComponent == null) {
            fragmentComponent = DaggerFragmentComponent.builder()
                    .fragmentModule(new FragmentModule(this))
                    .build();
        }
        return fragmentComponent;
    }

    /**
     * Makes this fragment the presenter's view. The subclass must implement the view interface of
     * its presenter.
     */
    @SuppressWarnings("unchecked")
    protected void attachView() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Returns null before injection.
     */
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        // Drops the view and cancels the presenter's running requests.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
