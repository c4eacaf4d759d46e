// Stand-in for uCrop's UCrop (uCrop is not available here): start opens the stand-in
// UCropActivity, which crops without a user interface.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.model.AspectRatio;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) { return new UCrop(source, destination); }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) { activity.startActivityForResult(intent(activity), REQUEST_CROP); }

    public void start(Context context, Fragment fragment) { fragment.startActivityForResult(intent(context), REQUEST_CROP); }

    private Intent intent(Context context) { return new Intent(context, UCropActivity.class).putExtras(extras); }

    public static Uri getOutput(Intent intent) { return intent.getParcelableExtra(EXTRA_OUTPUT_URI); }

    public static Throwable getError(Intent intent) { return (Throwable) intent.getSerializableExtra(EXTRA_ERROR); }

    public static final class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) { bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name()); }

        public void setCompressionQuality(int quality) { bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality); }

        /**
         * The colour is dropped in this stub, unlike uCrop, which passes it on to tint the status
         * bar of its crop screen.
         */
        public void setStatusBarColor(int color) {}

        /** The ratio at selectedByDefault is the one applied. */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            // Only the chosen ratio's x and y are stored, just as withAspectRatio would store
            // them; uCrop also keeps the whole list and the index for the ratio tabs of its crop
            // screen, which this stub drops.
            bundle.putFloat(EXTRA_ASPECT_RATIO_X, ratios[selectedByDefault].getAspectRatioX());
            bundle.putFloat(EXTRA_ASPECT_RATIO_Y, ratios[selectedByDefault].getAspectRatioY());
        }
    }
}
