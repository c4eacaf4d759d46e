/*
 * Lets page script in a WebView open the image gallery. When script calls onShowImage with an
 * image URL, the detail's album images are reloaded and the gallery starts at that URL with the
 * detail's image list, its captions and the stored category id.
 */
package app.detail.listener;

import android.webkit.JavascriptInterface;

import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.activity.ImageGalleryActivity;
import com.tormevia.nmg.model.NewsDetail;

import kotlin.jvm.internal.Intrinsics;

public final class ImageBridge {
    public final NewsDetail newsDetail;
    public final String categoryId;

    public ImageBridge(String categoryId, NewsDetail newsDetail) {
        // A null detail fails at once, reported under the name data.
        Intrinsics.checkNotNullParameter(newsDetail, "data");
        this.categoryId = categoryId;
        this.newsDetail = newsDetail;
    }

    @JavascriptInterface
    public final void onShowImage(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Reloading before getImageList and getImageCaption are read means the gallery gets both
        // lists as they stand after the reload.
        this.newsDetail.reloadAlbumImages();
        ImageGalleryActivity.Companion.start(NmgApplication.getInstance(), url, this.categoryId, this.newsDetail.getImageList(), this.newsDetail.getImageCaption());
    }
}
