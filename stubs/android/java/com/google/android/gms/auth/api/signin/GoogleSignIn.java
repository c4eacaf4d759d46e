// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth is not rebuilt here): the sign-in
// intent is answered by the host, whose result names the chosen account under
// AccountManager.KEY_ACCOUNT_NAME; that account is signed in, and a result with none is cancelled
// (ApiException, status CANCELED).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
