// Stand-in for Google Sign-In's GoogleAuthUtil (play-services-auth is not rebuilt here): there is
// no account service, so no token can be had.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    public static String getToken(Context context, Account account, String scope) throws IOException {
        throw new IOException("Google sign-in is not available");
    }
}
