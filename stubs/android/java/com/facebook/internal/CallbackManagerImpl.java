// Stand-in for the Facebook SDK's CallbackManagerImpl (the SDK is not rebuilt here): no Facebook
// activity ever returns a result, so there is nothing to dispatch.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
