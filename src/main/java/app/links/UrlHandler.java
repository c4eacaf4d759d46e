/*
 * Turns a URL into an Actionable, or into null when the URL isn't recognised. parseUrl accepts two
 * kinds of URL. With the app's own scheme, the host names the action. Any other URL must have a
 * host listed in app_link_hosts, and its action query parameter names the action. buildAction then
 * accepts only root-path URIs with the IN_APP action, and maps the page query parameter and its
 * required parameters into a map keyed by ActionDataKey.
 */
package app.links;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.utils.ActionDataKey;
import com.tormevia.nmg.utils.ActionName;
import com.tormevia.nmg.utils.AppPage;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UrlHandler {

    public static String pendingSearchKeyword;

    public static String urlLogTag;

    /**
     * Returns null when the path is not empty or "/", when the action isn't IN_APP, when page is
     * missing or unknown, or when a page's required parameters are missing. For example, a TAG
     * page with id=12 and name=News gives a map of PAGE, ID 12 and NAME News.
     */
    public static final Actionable buildAction(String actionName, Uri uri) {
        String path = uri.getPath();
        // An absent path and "/" both count as the root, so <scheme>://<action> and
        // <scheme>://<action>/ are treated alike.
        if((path == null || path.length() == 0) || Intrinsics.areEqual(uri.getPath(), "/")) {
            // An IN_APP_BROWSING action name is dropped here and ends in null; only IN_APP goes
            // on.
            if(!actionName.equals(ActionName.IN_APP_BROWSING.getRawValue())) {
                if(actionName.equals(ActionName.IN_APP.getRawValue())) {
                    String page = uri.getQueryParameter("page");
                    if(page != null) {
                        if(page.equals(AppPage.TAG.getRawValue())) {
                            String id = uri.getQueryParameter("id");
                            // A non-numeric id such as abc becomes null. The tag page is then
                            // rejected, just as it is when the name is missing or empty.
                            Integer tagId = id == null ? null : StringsKt.toIntOrNull(id);
                            String name = uri.getQueryParameter("name");
                            if(tagId != null && !(name == null || name.length() == 0)) {
                                Map<ActionDataKey, Object> data = MapsKt.mapOf(new Pair<>(ActionDataKey.PAGE, page), new Pair<>(ActionDataKey.ID, tagId), new Pair<>(ActionDataKey.NAME, name));
                                return new Actionable(ActionName.IN_APP, data, 4);
                            }
                        } else if(page.equals(AppPage.SEARCH.getRawValue())) {
                            String keyword = uri.getQueryParameter("keyword");
                            // The search page is accepted even without a keyword; a missing
                            // keyword becomes an empty string.
                            if(keyword == null) {
                                keyword = "";
                            }
                            Map<ActionDataKey, Object> data = MapsKt.mapOf(new Pair<>(ActionDataKey.PAGE, page), new Pair<>(ActionDataKey.KEYWORD, keyword));
                            return new Actionable(ActionName.IN_APP, data, 4);
                        } else if(page.equals(AppPage.IN_APP_BROWSING.getRawValue())) {
                            String url = uri.getQueryParameter("url");
                            // A missing or empty url rejects the in-app browsing page.
                            if(!(url == null || url.length() == 0)) {
                                Map<ActionDataKey, Object> data = MapsKt.mapOf(new Pair<>(ActionDataKey.PAGE, page), new Pair<>(ActionDataKey.URL, url));
                                return new Actionable(ActionName.IN_APP, data, 4);
                            }
                        } else if(page.equals(AppPage.KISS_DIRECTORY.getRawValue())) {
                            // This page and the next carry nothing in their map beyond the page
                            // itself.
                            Map<ActionDataKey, Object> data = MapsKt.mapOf(new Pair<>(ActionDataKey.PAGE, page));
                            return new Actionable(ActionName.IN_APP, data, 4);
                        } else if(page.equals(AppPage.iTRIAL.getRawValue())) {
                            Map<ActionDataKey, Object> data = MapsKt.mapOf(new Pair<>(ActionDataKey.PAGE, page));
                            return new Actionable(ActionName.IN_APP, data, 4);
                        }
                    }
                }
            }
        }
        return null;
    }

    public static final Actionable parseUrl(String url, Context context) {
        Uri uri;
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");
        Log.d("URLHandler", Intrinsics.stringPlus("original url: ", url));
        uri = Uri.parse(url);
        if(uri == null) {
            return null;
        } else if(Intrinsics.areEqual(uri.getScheme(), context.getResources().getString(R.string.app_scheme))) {
            String host = uri.getHost();
            if(host != null) {
                return buildAction(host, uri);
            }
        } else {
            // URLs with any other scheme are accepted only if their host is listed in this
            // resource array.
            String[] appLinkHosts = context.getResources().getStringArray(R.array.app_link_hosts);
            Intrinsics.checkNotNullExpressionValue(appLinkHosts, "context.resources.getStringArray(R.array.app_link_hosts)");
            String host = uri.getHost();
            String lowerHost;
            if(host == null) {
                lowerHost = null;
            } else {
                // Locale.ROOT lowercases the same way on every device language, so a host in any
                // letter case matches a lowercase entry in the list.
                lowerHost = host.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerHost, "(this as java.lang.Strin\u2026.toLowerCase(Locale.ROOT)");
            }
            // A URI without a host, or with a host not in the list, gives null; so does a listed
            // host with no action parameter.
            if(ArraysKt.contains(appLinkHosts, lowerHost)) {
                String action = uri.getQueryParameter("action");
                if(action != null) {
                    return buildAction(action, uri);
                }
            }
        }
        return null;
    }
}
