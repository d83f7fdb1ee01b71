/*
 * Shows one assignment's detail page by hosting a fragment built by a TaskProvider. Callers use
 * start, which packs the assignment and the provider into intent extras. preLoadData recovers the
 * provider, from those extras on first launch or from the saved state after recreation, and
 * finishes the activity when none is found. onCreate then adds the provider's fragment to the
 * container, and onSaveInstanceState writes the provider back so a recreated activity can find it
 * again.
 */
package com.sellarel.cloud.assignment;

import com.sellarel.doctor.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;

import com.sellarel.base.BaseActivity;
import com.sellarel.base.annotation.InjectLayout;
import com.sellarel.cloud.base.controller.module.measure.proxy.TaskProvider;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

@InjectLayout(R.layout.activity_assignment)
public class TaskDetailActivity extends BaseActivity {

    private TaskProvider<?> fragmentProvider;

    /**
     * A null context makes this a no-op. NEW_TASK lets a non-activity context launch the page. The
     * provider and assignment are put as Serializable values, so the new activity receives
     * deserialized copies rather than the caller's objects.
     */
    public static void start(Context context, TaskProvider<?> fragmentProvider, Assignment data) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TaskDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_assignment", data);
        bundle.putSerializable("key_task_provider", fragmentProvider);

        intent.putExtras(bundle);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's toolbar becomes the action bar with its title and up arrow hidden; the null
        // check covers the case where no action bar is set.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Only on first creation, and only with a provider (without one preLoadData has finished
        // the page). After recreation the fragment manager restores the existing fragment, and
        // adding it again would duplicate it.
        if (savedInstanceState == null && hasTaskProvider()) {

            // The provider builds the fragment from the same extras that carry the assignment. A
            // null result leaves the container empty and only logs an error.
            if(null != fragmentProvider.createFragment(getIntent().getExtras())){

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.vp_Container, fragmentProvider.createFragment(getIntent().getExtras())).commit();

            }
            else
            Log.e(getClass().getSimpleName(),"检查初始页");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // A first press of back, not an auto-repeat, with at most one back-stack entry
                // closes the page. In every case the key event is still passed on to super.
                if ((event.getRepeatCount() == 0) && (getSupportFragmentManager().getBackStackEntryCount() <= 1)) {

                    finish();
                }
                break;
            default:
                break;
        }


        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the provider under the same key the intent used, so preLoadData can read it back
        // after recreation.
        outState.putSerializable("key_task_provider",
                fragmentProvider);

    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);



        // On first creation the provider comes from the launching intent, and after recreation it
        // comes from the saved state. Each path returns as soon as a non-null provider is found.
        // Every other outcome, such as a missing intent, missing extras, a missing key or a null
        // value, falls through to finish().
        if(null == savedInstanceState){
            //以下检查来自外部的调度还原fragmentProvider
            if (getIntent() == null || getIntent().getExtras() == null
                    || !getIntent().getExtras().containsKey("key_task_provider")) {
                return;
            }
            fragmentProvider = (TaskProvider<?>)getIntent().getExtras().getSerializable(
                    "key_task_provider");
            if (hasTaskProvider()) {
                return;
            }
        }else {
            if (savedInstanceState.containsKey("key_task_provider")) {
                fragmentProvider = (TaskProvider<?>) savedInstanceState.getSerializable(
                        "key_task_provider");
                if (hasTaskProvider()) {
                    return;
                }
            }
        }


        finish();

    }

    /**
     * 当前是否存在fragmentProvider
     */
    private boolean hasTaskProvider() {
        return fragmentProvider != null;
    }
}
