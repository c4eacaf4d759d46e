package app.links;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every builder created by as is an AppRequestBuilder, and the casts in asBitmap, asDrawable and
 * load depend on that.
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Drawable> load(Drawable drawable) {
        // load goes through asDrawable, so the cast result is the builder asDrawable returned.
        return (AppRequestBuilder) asDrawable().load(drawable);
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        // Options of another type are copied into AppRequestOptions first.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }

    public AppRequestBuilder<Drawable> load(String string) {
        // load returns the same builder, so the returned instance is the one asDrawable created.
        RequestBuilder builder = asDrawable();
        builder.load(string);
        return (AppRequestBuilder) builder;
    }
}
