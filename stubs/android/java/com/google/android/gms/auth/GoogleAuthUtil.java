// Stand-in for Google Sign-In's GoogleAuthUtil (play-services-auth is not rebuilt here): the token
// for an account and scope is made from the two, so the same account gets the same token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    public static String getToken(Context context, Account account, String scope) throws IOException {
        if (account.name == null) throw new IOException("no Google account");
        String key = account.type + ":" + account.name + " " + scope;
        return "ya29." + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
