/*
 * Glue that Glide loads for the app module: applyOptions, registerComponents and manifest parsing
 * are passed to a single AppGlideModule, and no library module is excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import app.links.AppRequestManager;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.tormevia.nmg.utils.AppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's module: Glide looks this class up by
 * name, and its factory makes every RequestManager an AppRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlideModule appGlideModule = new AppGlideModule();

    /**
     * Glide builds this class reflectively with a Context, so the constructor keeps that parameter
     * even though it uses none.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // AppRequestManager's constructor has to match the factory's parameters for this reference
        // to compile.
        return AppRequestManager::new;
    }
}
