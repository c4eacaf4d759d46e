// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth is not rebuilt here).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() { return email; }
}
