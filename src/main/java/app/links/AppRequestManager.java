package app.links;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Every builder created by d is an AppRequestBuilder, and the casts in f, k, m and load depend on
 * that.
 */
public class AppRequestManager extends e.e.a.g_2 {
    public AppRequestManager(e.e.a.c glide, e.e.a.l.h_2 lifecycle, e.e.a.l.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public e.e.a.f_2 d(Class resourceClass) {
        return new AppRequestBuilder<>(this.a_5, this, resourceClass, this.b);
    }

    @Override
    public e.e.a.f_2 f() {
        return (AppRequestBuilder) super.f();
    }

    @Override
    public e.e.a.f_2 k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public e.e.a.f_2 m(Drawable drawable) {
        // m goes through k, so the cast result is the builder k returned.
        return (AppRequestBuilder) k().I(drawable);
    }

    @Override
    public void p(e.e.a.o.e_2 options) {
        // Options of another type are copied into AppRequestOptions first.
        if (options instanceof AppRequestOptions) {
            super.p(options);
        } else {
            super.p(new AppRequestOptions().a(options));
        }
    }

    public AppRequestBuilder<Drawable> load(String string) {
        // M returns the same builder, so the returned instance is the one k created.
        e.e.a.f_2 builder = k();
        builder.M(string);
        return (AppRequestBuilder) builder;
    }
}
