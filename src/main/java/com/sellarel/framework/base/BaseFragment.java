/*
 * Adds to the program's fragment base empty refresh and action hooks for subclasses, plus a
 * PermissionHelper created on first use, to which this fragment forwards the system's permission
 * results.
 */
package com.sellarel.framework.base;

/**
 * A page of a tabbed screen: the host asks it to refresh or to perform its bar action, and it may
 * ask for runtime permissions through getPermissionHelper.
 */
public class BaseFragment extends com.sellarel.framework.fragment.BaseFragment {

    private PermissionHelper permissionHelper;

    public void refresh() {
    }

    public void performAction() {
    }

    protected void initActionBar() {
    }

    public void finishPage() {
        closePage();
    }

    public PermissionHelper getPermissionHelper() {
        // The helper is created with this fragment as its owner, so the requests it makes come
        // back through onRequestPermissionsResult below.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        return permissionHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no helper, no request was made through one, so there is nothing to forward.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
        }
    }
}
