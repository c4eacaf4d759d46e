/*
 * Empty Glide application module; the annotation lets Glide generate its API.
 */
package com.tormevia.nmg.utils;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
