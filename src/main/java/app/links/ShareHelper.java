/*
 * Builds a plain-text share intent, opens the system chooser with a fixed title, then logs a share
 * event through TrackingManager. The event carries the target page with a to_ prefix and the
 * caller's tracking parameter. The shared singleton holds no state.
 */
package app.links;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormevia.nmg.utils.TrackingManager;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ShareHelper {
    /**
     * Stateless, so the one shared instance serves every caller.
     */
    public static final ShareHelper instance = new ShareHelper();

    public final void share(Context context, String link, String id, String postId, String articleTitle, String toPageViewURL, String extraText, String trackingParam) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String[] parts = {articleTitle, link, extraText};
        ArrayList arrayList = new ArrayList();
        int i = 0;
        // Keeps the title, link and extra text in that order, skipping null or empty ones.
        // Example: title A and link B with no extra text give A, a blank line, B.
        while (i < 3) {
            String part = parts[i];
            i++;
            if (!TextUtils.isEmpty(part)) {
                arrayList.add(part);
            }
        }
        String separator = "\n\n";
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join(separator, arrayList));
        intent.putExtra(Intent.EXTRA_SUBJECT, articleTitle);
        // The chooser starts before tracking, so sharing still opens even if the tracking step
        // below throws.
        context.startActivity(Intent.createChooser(intent, "分享"));
        TrackingManager trackingManager = TrackingManager.instance;
        if (trackingManager != null) {
            Bundle bundle = new Bundle();
            bundle.putString("to_page", Intrinsics.stringPlus("to_", toPageViewURL));
            trackingManager.trackEvent("share", bundle, trackingParam);
            return;
        }
        // Reached only when TrackingManager.instance is null. It throws after the chooser has
        // already been started.
        Intrinsics.throwUninitializedPropertyAccessException("instance");
        throw null;
    }
}
