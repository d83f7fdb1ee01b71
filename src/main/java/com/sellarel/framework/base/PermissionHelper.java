/*
 * Wraps a fragment's runtime permission request in an RxJava Observable. request checks each
 * permission; if any is missing, it stores a PublishSubject under a fresh request code and asks
 * the fragment. The owning fragment must pass the result to onRequestPermissionsResult, which
 * finds the subject by its code, emits one Boolean and completes.
 */
package com.sellarel.framework.base;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Asks for runtime permissions on behalf of a fragment. request emits true when every permission
 * is granted (at once when they already are), false otherwise.
 */
public class PermissionHelper {

    private final Fragment fragment;
    private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
    /**
     * Each request gets its own code, starting at 100, so several open requests are told apart.
     */
    private int nextCode = 100;

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            return Observable.just(true);
        }
        int code = nextCode++;
        PublishSubject<Boolean> subject = PublishSubject.create();
        pending.put(code, subject);
        fragment.requestPermissions(permissions, code);
        // A PublishSubject delivers only to subscribers present when it emits, so the caller must
        // subscribe right after calling request, before the dialog is answered.
        return subject;
    }

    void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PublishSubject<Boolean> subject = pending.get(requestCode);
        // A code with no pending subject, for example one already answered, is ignored.
        if (subject == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty result array, as when the dialog is cancelled, gives false; for results granted
        // and denied, the AND also gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onCompleted();
    }
}
