// Stand-in for the Facebook SDK's LoginManager (the SDK is not rebuilt here): a login signs in a
// stand-in Facebook account, this app's on this device, and reports onSuccess with its access token
// to the last registered callback, on the main looper; with no permissions asked there is nothing
// to grant and it reports onCancel. The token is the same at each sign-in of that account.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.TreeSet;
import java.util.UUID;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {}

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {}

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        if (target == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        if (permissions.isEmpty()) {
            main.post(target::onCancel);
            return;
        }
        String account = activity.getPackageName() + "/" + String.join(",", new TreeSet<>(permissions));
        String token = "fb" + UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        main.post(() -> target.onSuccess(new LoginResult(new AccessToken(token))));
    }
}
