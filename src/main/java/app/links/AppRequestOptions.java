package app.links;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import e.e.a.o.a;

/**
 * Each override calls the superclass and casts the result, so chained calls keep the
 * AppRequestOptions type. The cast throws unless the superclass returns an AppRequestOptions.
 */
public final class AppRequestOptions extends e.e.a.o.e_2 implements Cloneable {
    @Override
    public AppRequestOptions a(a<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public a b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public a c_4() {
        return (AppRequestOptions) super.c_4();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clone goes through c_4 rather than Object.clone, so copying follows the same path as
        // c_4.
        return (AppRequestOptions) super.c_4();
    }

    @Override
    public a e(Class resourceClass) {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public a f(e.e.a.k.q.i_2 strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public a g(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.g(downsampleStrategy);
    }

    @Override
    public a h(int value) {
        return (AppRequestOptions) super.h(value);
    }

    @Override
    public a j() {
        // j sets t directly and returns this without calling the superclass.
        this.t = true;
        return this;
    }

    @Override
    public a k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public a l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public a m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public a o(int width, int height) {
        return (AppRequestOptions) super.o(width, height);
    }

    @Override
    public a p(int value) {
        return (AppRequestOptions) super.p(value);
    }

    @Override
    public a q(Priority priority) {
        return (AppRequestOptions) super.q(priority);
    }

    @Override
    public a s(e.e.a.k.k_2 option, Object value) {
        return (AppRequestOptions) super.s(option, value);
    }

    @Override
    public a t(e.e.a.k.i_2 key) {
        return (AppRequestOptions) super.t(key);
    }

    @Override
    public a u(boolean flag) {
        return (AppRequestOptions) super.u(flag);
    }

    @Override
    public a v(e.e.a.k.o_2 transformation) {
        // v calls w with true as the second argument instead of calling super.v.
        return (AppRequestOptions) w(transformation, true);
    }

    @Override
    public a y(e.e.a.k.o_2[] transformations) {
        return (AppRequestOptions) super.y(transformations);
    }

    @Override
    public a z(boolean flag) {
        return (AppRequestOptions) super.z(flag);
    }
}
