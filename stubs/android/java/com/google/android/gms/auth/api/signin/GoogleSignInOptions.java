// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth is not rebuilt here).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {}

    /**
     * Unlike the SDK's builder, this one keeps no options.
     */
    public static final class Builder {
        public Builder(GoogleSignInOptions options) {}

        public Builder requestServerAuthCode(String serverClientId) { return this; }

        public Builder requestEmail() { return this; }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
