// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth is not rebuilt here): the
// sign-in intent names the sign-in action, which the host answers with the account it picks.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    GoogleSignInClient() {}

    public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

    public Task<Void> signOut() { return Tasks.forResult(null); }
}
