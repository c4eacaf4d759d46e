/*
 * A Glide target that hands a downloaded image file to a SubsamplingScaleImageView, which decodes
 * the file from disk itself. When Glide clears the load, the target puts the loading placeholder
 * back.
 */
package app.news;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tormevia.jetsonews.R;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ScaledImageTarget extends ViewTarget {
    public final SubsamplingScaleImageView view;

    public ScaledImageTarget(SubsamplingScaleImageView subsamplingScaleImageView) {
        super(subsamplingScaleImageView);
        this.view = subsamplingScaleImageView;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        // The cast holds because the request uses downloadOnly, whose resource is a File.
        File file = (File) obj;
        Intrinsics.checkNotNullParameter(file, "resource");
        this.view.setImage(ImageSource.uri(Uri.fromFile(file)));
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        // The placeholder is set again so a cleared or recycled load never leaves a stale image
        // showing.
        this.view.setImage(ImageSource.resource(R.drawable.img_loading));
    }
}
