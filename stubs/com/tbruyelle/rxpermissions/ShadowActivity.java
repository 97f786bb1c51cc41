// Stand-in for RxPermissions' invisible activity: asks Android for the permissions it was started
// with and hands the answer back to RxPermissions.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.os.Bundle;

public class ShadowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 42);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions.getInstance(this).onRequestPermissionsResult(grantResults);
        finish();
    }
}
