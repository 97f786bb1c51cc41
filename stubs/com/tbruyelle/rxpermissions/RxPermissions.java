// Stand-in for RxPermissions: asks Android for the permissions through ShadowActivity and emits
// true only when all of them are granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static RxPermissions mRxPermissions;
    private Context context;
    private PublishSubject<Boolean> subject;

    public static RxPermissions getInstance(Context context) {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions();
        }
        mRxPermissions.context = context.getApplicationContext();
        return mRxPermissions;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        // Only one pending request is kept: a second request made before the answer arrives
        // replaces this subject, unlike RxPermissions, which keeps a subject for each permission.
        subject = PublishSubject.create();
        context.startActivity(new Intent(context, ShadowActivity.class)
                .putExtra("permissions", permissions).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return subject;
    }

    void onRequestPermissionsResult(int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onCompleted();
    }
}
