package com.tormevia.jetsonews;

/** The build's constants, as the Android build would generate them. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.tormevia.jetsonews";
}
