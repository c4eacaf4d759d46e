package app.links;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import e.e.a.o.a;

import java.io.File;
import java.util.ArrayList;

/**
 * Overrides re-cast superclass results so chained calls stay typed as AppRequestBuilder. Named
 * methods such as override, error and priority are typed entry points to the one-letter ones.
 */
public class AppRequestBuilder<TranscodeType> extends e.e.a.f_2<TranscodeType> implements Cloneable {
    public AppRequestBuilder(e.e.a.c glide, e.e.a.g_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public e.e.a.f_2 A(e.e.a.o.d listener) {
        // A null listener is ignored. H is created on first use, and listeners are kept in the
        // order added, duplicates included.
        if (listener != null) {
            if (H == null) {
                H = new ArrayList<>();
            }
            H.add(listener);
        }
        return this;
    }

    @Override
    public e.e.a.f_2 B_2(a options) {
        return (AppRequestBuilder) super.B_2(options);
    }

    @Override
    public e.e.a.f_2 E() {
        // Builds a File-typed builder that copies this builder's G, J and options, then applies
        // the static K options on top.
        return new AppRequestBuilder<>(File.class, this).applyOptions(e.e.a.f_2.K);
    }

    @Override
    public e.e.a.f_2 I(Drawable drawable) {
        return (AppRequestBuilder) super.I(drawable);
    }

    @Override
    public e.e.a.f_2 J(Uri uri) {
        // J, K, L and M all store their argument in G and set J to true without calling the
        // superclass. The last call wins.
        G = uri;
        J = true;
        return this;
    }

    @Override
    public e.e.a.f_2 K(File file) {
        G = file;
        J = true;
        return this;
    }

    @Override
    public e.e.a.f_2 L(Object model) {
        G = model;
        J = true;
        return this;
    }

    @Override
    public e.e.a.f_2 M(String string) {
        G = string;
        J = true;
        return this;
    }

    public AppRequestBuilder<TranscodeType> applyOptions(a<?> options) {
        return (AppRequestBuilder) super.B_2(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c_4() {
        return (AppRequestBuilder) super.c_4();
    }

    public AppRequestBuilder<TranscodeType> diskCacheStrategy(e.e.a.k.q.i_2 strategy) {
        return (AppRequestBuilder) super.f(strategy);
    }

    public AppRequestBuilder<TranscodeType> override(int value) {
        return (AppRequestBuilder) super.h(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> o(int width, int height) {
        return (AppRequestBuilder) super.o(width, height);
    }

    public AppRequestBuilder<TranscodeType> error(int value) {
        return (AppRequestBuilder) super.p(value);
    }

    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder) super.q(priority);
    }

    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (AppRequestBuilder) super.u(flag);
    }

    @Override
    public a a(a options) {
        // a and applyOptions both go through B_2, so options are applied the same way either way.
        return (AppRequestBuilder) super.B_2(options);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to c_4, so the copy is cast to AppRequestBuilder.
        return c_4();
    }

    @Override
    public a e(Class resourceClass) {
        return (AppRequestBuilder) super.e(resourceClass);
    }

    @Override
    public a f(e.e.a.k.q.i_2 strategy) {
        return (AppRequestBuilder) super.f(strategy);
    }

    @Override
    public a g(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder) super.g(downsampleStrategy);
    }

    @Override
    public a h(int value) {
        return (AppRequestBuilder) super.h(value);
    }

    @Override
    public a k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public a l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public a m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public a p(int value) {
        return (AppRequestBuilder) super.p(value);
    }

    @Override
    public a q(Priority priority) {
        return (AppRequestBuilder) super.q(priority);
    }

    @Override
    public a s(e.e.a.k.k_2 option, Object value) {
        return (AppRequestBuilder) super.s(option, value);
    }

    @Override
    public a t(e.e.a.k.i_2 key) {
        return (AppRequestBuilder) super.t(key);
    }

    @Override
    public a u(boolean flag) {
        return (AppRequestBuilder) super.u(flag);
    }

    @Override
    public a v(e.e.a.k.o_2 transformation) {
        // v calls w with true as the second argument instead of calling super.v.
        return (AppRequestBuilder) w(transformation, true);
    }

    @Override
    public a y(e.e.a.k.o_2[] transformations) {
        return (AppRequestBuilder) super.y(transformations);
    }

    @Override
    public a z(boolean flag) {
        return (AppRequestBuilder) super.z(flag);
    }

    /**
     * Copy constructor. It copies G and J first, then merges source's options through B_2.
     */
    public AppRequestBuilder(Class<TranscodeType> transcodeClass, e.e.a.f_2<?> source) {
        // Passes source's D, B and A in the positions of glide, requestManager and context in the
        // other constructor.
        super(source.D, source.B, transcodeClass, source.A);
        this.G = source.G;
        this.J = source.J;
        super.B_2(source);
    }
}
