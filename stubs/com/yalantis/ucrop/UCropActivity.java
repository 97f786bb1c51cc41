// Stand-in for uCrop's crop screen: crops the source around its centre to the aspect ratio, scales
// it within the max size, writes a JPEG to the output uri and returns RESULT_OK.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap src;
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra("source"))) {
                src = BitmapFactory.decodeStream(is);
            }
            float x = in.getFloatExtra("x", src.getWidth()), y = in.getFloatExtra("y", src.getHeight());
            int w = Math.min(src.getWidth(), Math.round(src.getHeight() * x / y));
            int h = Math.min(src.getHeight(), Math.round(src.getWidth() * y / x));
            float scale = Math.min(1, Math.min(in.getIntExtra("width", w) / (float) w, in.getIntExtra("height", h) / (float) h));
            // Crops the centred region straight away; uCrop instead shows a screen where the user
            // adjusts the crop.
            Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            // On failure the result stays cancelled; uCrop returns an error result instead.
            Log.e(TAG, "crop failed", e);
        }
        finish();
    }
}
