package com.tormevia.nmg.utils;

/**
 * Final, with an empty body that declares no members of its own.
 */
public final class AppGlideModule extends com.tormevia.nmg.utils.AppGlideModule {
}
