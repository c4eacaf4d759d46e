// Stand-in for uCrop's UCropActivity (uCrop is not available here): with no cropping screen, it
// decodes the source, centre-crops it to the requested ratio (square by default; 0:0 keeps the
// image's own), scales it within the maximum size, writes it to the destination and returns
// RESULT_OK with the output Uri (UCrop.RESULT_ERROR with the error on failure).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap = crop(request);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                String format = request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
                bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        request.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap crop(Intent request) throws IOException {
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        int maxX = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxX > 0 && maxY > 0 && options.outWidth / (options.inSampleSize * 2) >= maxX
                && options.outHeight / (options.inSampleSize * 2) >= maxY) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("Cannot decode " + input);
        float ratioX = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f);
        float ratioY = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            width = Math.min(width, Math.round(height * ratioX / ratioY));
            height = Math.min(height, Math.round(width * ratioY / ratioX));
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        float scale = maxX > 0 && maxY > 0 ? Math.min(1f, Math.min((float) maxX / width, (float) maxY / height)) : 1f;
        return scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true) : bitmap;
    }
}
