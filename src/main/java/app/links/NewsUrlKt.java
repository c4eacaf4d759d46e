/*
 * Builds relative URL paths of the form /category/title-id for news items, article details and
 * videos. Each builder takes the name of the first category in the item's list and passes the
 * three parts to buildUrl. None of the parts are URL-encoded.
 */
package app.links;

import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.VideoData;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NewsUrlKt {
    /**
     * Category, title and post id each fall back to an empty string when missing. The category
     * name is taken from CollectionsKt.firstOrNull over the list.
     */
    public static final String buildNewsUrl(NewsData newsData) {
        String str;
        List<CategoryData> category = newsData.getCategory();
        String name = null;
        if (category != null) {
            CategoryData data = CollectionsKt.firstOrNull(category);
            if (data != null) {
                name = data.getName();
            }
        }
        if (name == null) {
            name = "";
        }
        String title = newsData.getTitle();
        if (title == null) {
            title = "";
        }
        String postId = String.valueOf(newsData.getPost_id());
        if (postId == null) {
            str = "";
        } else {
            str = postId;
        }
        return buildUrl(name, title, str);
    }

    /**
     * Same shape as buildNewsUrl, but here post_id is an Integer that can be null.
     */
    public static final String buildDetailUrl(NewsDetail newsDetail) {
        String str;
        List<CategoryData> category = newsDetail.getCategory();
        String postId = null;
        if (category == null) {
            str = null;
        } else {
            CategoryData data = CollectionsKt.firstOrNull(category);
            if (data == null) {
                str = null;
            } else {
                str = data.getName();
            }
        }
        if (str == null) {
            str = "";
        }
        String title = newsDetail.getTitle();
        if (title == null) {
            title = "";
        }
        // A null id becomes an empty string instead of being converted.
        Integer post_id = newsDetail.getPost_id();
        if (post_id != null) {
            postId = post_id.toString();
        }
        if (postId == null) {
            postId = "";
        }
        return buildUrl(str, title, postId);
    }

    public static final String buildUrl(String category, String title, String postID) {
        // Example: category news, title Hello, id 42 give /news/Hello-42. If all three parts are
        // empty, the result is //-.
        return String.format("/%s/%s-%s", category, title, postID);
    }

    public static final String buildVideoUrl(VideoData videoData) {
        String str = null;
        List<CategoryData> category = videoData.getCategory();
        if (category != null) {
            CategoryData data = CollectionsKt.firstOrNull(category);
            if (data != null) {
                str = data.getName();
            }
        }
        if (str == null) {
            str = "";
        }
        // Title and id are passed as they are, without the empty-string fallback used for the
        // category.
        return buildUrl(str, videoData.getTitle(), String.valueOf(videoData.getId()));
    }
}
