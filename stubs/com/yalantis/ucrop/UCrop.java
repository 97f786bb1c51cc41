// Stand-in for uCrop: gathers the crop request and starts UCropActivity for its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class UCrop {
    private final Intent intent = new Intent();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        // Uses plain extra keys, not uCrop's own names; only this stub's activity reads them.
        crop.intent.putExtra("source", source).putExtra(MediaStore.EXTRA_OUTPUT, destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra("x", x).putExtra("y", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra("width", width).putExtra("height", height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), requestCode);
    }
}
