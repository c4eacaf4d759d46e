/*
 * Builds view-model entries for an article detail screen, one per displayed block, each marked
 * with an integer customType that tells the block kinds apart. The Companion's factories copy a
 * NewsDetail's tags and id into a fresh instance, attach a payload, set customType and derive
 * pageViewURL through NewsUrlKt.buildDetailUrl. generateVModel picks customType from the Content's
 * type string and, for videos, from its social media property. setPayload can also fill
 * displayedComments for comment lists, but only if customType is already set. The webView and
 * adView slots only hold what callers assign.
 */
package com.tormevia.nmg.model.vmodel;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.CommentInfo;
import com.tormevia.nmg.model.Content;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.Properties;
import com.tormevia.nmg.widget.DetailWebview;

import app.links.NewsUrlKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NewsArticleVModel {

    public static final Companion Companion = new Companion(null);

    public DetailWebview webView;

    /**
     * Holds the detail's id as a decimal string; every factory sets it.
     */
    public String newsId;
    public String pageViewURL;
    public Object payload;
    /**
     * Counts the comments to show. The factories cap it at 3, and setPayload can fill it while it
     * is still 0.
     */
    public int displayedComments;
    /**
     * Stays null on footer entries, because generateArticleFooter never copies tags.
     */
    public List<CategoryData> tags;
    /**
     * Boxed, so it is null until a factory assigns it. While it is null, setPayload's
     * comment-count branch cannot run.
     */
    public Integer customType;
    public AdManagerAdView adView;


    public final Integer getCustomType() {
        return customType;
    }

    public final void setCustomType(Integer customType) {
        this.customType = customType;
    }

    public final AdManagerAdView getAdView() {
        return adView;
    }

    public final void setAdView(AdManagerAdView adManagerAdView) {
        this.adView = adManagerAdView;
    }



    public final int getDisplayedComments() {
        return this.displayedComments;
    }

    public final void setDisplayedComments(int displayedComments) {
        this.displayedComments = displayedComments;
    }

    public final String getNewsId() {
        return this.newsId;
    }
    public final String getPageViewURL() {
        return this.pageViewURL;
    }
    public final void setWebView(DetailWebview webView) { this.webView = webView; }
    public final DetailWebview getWebView() {
        return this.webView;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final List<CategoryData> getTags() {
        return this.tags;
    }

    public final void setNewsId(String newsId) {
        this.newsId = newsId;
    }
    public final void setPageViewURL(String pageViewURL) {
        this.pageViewURL = pageViewURL;
    }

    /**
     * Stores any object. The extra step runs only when the payload is a List, customType is
     * already 15 and displayedComments is still 0. Example: a 5-item list gives 3 and a 2-item
     * list gives 2. An empty list leaves 0, so a later call can recompute the count. A count that
     * is already non-zero is never overwritten.
     */
    public final void setPayload(Object payload) {
        this.payload = payload;
        if (payload instanceof List) {
            Integer customType = this.customType;
            if (customType != null && customType.intValue() == 15 && this.displayedComments == 0) {
                // The raw List is used only for its size; element types are not checked.
                this.displayedComments = Math.min(((List) payload).size(), 3);
            }
        }
    }

    public final void setTags(List<CategoryData> tags) {
        this.tags = tags;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Header entries carry the whole NewsDetail as payload, with type 11.
         */
        public final NewsArticleVModel generateVModelHeader(NewsDetail newsDetail) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");
            NewsArticleVModel vModel = new NewsArticleVModel();
            vModel.setTags(newsDetail.getTags());
            vModel.setPayload(newsDetail);
            vModel.setCustomType(11);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));

            return vModel;
        }

        public final NewsArticleVModel generateVModelComment(NewsDetail newsDetail, List<CommentInfo> payload) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");
            Intrinsics.checkNotNullParameter(payload, "payload");
            NewsArticleVModel vModel = new NewsArticleVModel();
            // The count is set here directly because setPayload runs before setCustomType(15), so
            // setPayload's own branch does not fire. Example: 7 comments give 3 and 1 comment
            // gives 1.
            vModel.setDisplayedComments(Math.min(payload.size(), 3));
            vModel.setTags(newsDetail.getTags());
            vModel.setPayload(payload);
            vModel.setCustomType(15);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));

            return vModel;
        }

        public final NewsArticleVModel generateVModelSuggestion(NewsDetail newsDetail, List<NewsData> payload) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");
            Intrinsics.checkNotNullParameter(payload, "payload");
            NewsArticleVModel vModel = new NewsArticleVModel();
            vModel.setTags(newsDetail.getTags());
            // The payload is the related-news list. displayedComments stays 0 because only type 15
            // triggers counting.
            vModel.setPayload(payload);
            vModel.setCustomType(14);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));

            return vModel;
        }

        public final NewsArticleVModel generateVModelIndicator(NewsDetail newsDetail) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");
            NewsArticleVModel vModel = new NewsArticleVModel();
            vModel.setTags(newsDetail.getTags());
            vModel.setPayload(newsDetail);
            // Indicator entries also carry the NewsDetail, with type 13.
            vModel.setCustomType(13);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));
            return vModel;
        }

        /**
         * Unlike the other factories, this one skips setTags, so getTags returns null for footer
         * entries.
         */
        public final NewsArticleVModel generateArticleFooter(NewsDetail newsDetail) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");

            NewsArticleVModel vModel = new NewsArticleVModel();
            vModel.setPayload(newsDetail);
            vModel.setCustomType(18);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));

            return vModel;
        }

        public final NewsArticleVModel generateVModelExclusiveHeader(NewsDetail newsDetail) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");
            NewsArticleVModel vModel = new NewsArticleVModel();
            vModel.setTags(newsDetail.getTags());
            vModel.setPayload(newsDetail);
            vModel.setCustomType(17);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));

            return vModel;
        }

        public final NewsArticleVModel generateVModelAdMore(NewsDetail newsDetail) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");
            NewsArticleVModel vModel = new NewsArticleVModel();
            vModel.setTags(newsDetail.getTags());
            vModel.setPayload(newsDetail);
            vModel.setCustomType(16);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));

            return vModel;
        }

        public final NewsArticleVModel generateVModel(NewsDetail newsDetail, Content content) {
            Intrinsics.checkNotNullParameter(newsDetail, "detail");
            // The Content block becomes the payload. Its type string must be non-null, or the
            // hashCode call below throws.
            Intrinsics.checkNotNullParameter(content, "payload");
            NewsArticleVModel vModel = new NewsArticleVModel();
            vModel.setTags(newsDetail.getTags());
            vModel.setPayload(content);
            vModel.setNewsId(String.valueOf(newsDetail.getId()));

            Integer customType;
            String type = content.getType();
            // Branches on the string's hash, then confirms with equals, so a different string with
            // the same hash falls back to 8 like any unknown type. "author" and "html" both map to
            // 7, and "embed" shares 3 with Facebook videos.
            switch(type.hashCode()) {
                case -1406328437:
                    customType = !type.equals("author") ? 8 : 7;
                    break;
                case 3107:
                    customType = !type.equals("ad") ? 8 : 1;
                    break;
                case 3213227:
                    customType = !type.equals("html") ? 8 : 7;
                    break;
                case 3556653:
                    // "text" uses the default type
                    customType = 8;
                    break;
                case 96620249:
                    customType = !type.equals("embed") ? 8 : 3;
                    break;
                case 100313435:
                    customType = !type.equals("image") ? 8 : 4;
                    break;
                case 110115790:
                    customType = !type.equals("table") ? 8 : 5;
                    break;
                case 112202875:
                    if (!type.equals("video")) {
                        customType = 8;
                         break;
                    } else {
                        // For videos, a social_media of "facebook" gives 3 and "youtube" gives 2.
                        // Anything else, including missing properties or a null value, gives 8.
                        Properties properties = content.getProperties();
                        String socialMedia = null;
                        if (Intrinsics.areEqual(properties == null ? null : properties.getSocial_media(), "facebook")) {
                            customType = 3;
                        } else {
                            Properties properties2 = content.getProperties();
                            if (properties2 != null) {
                                socialMedia = properties2.getSocial_media();

                            }
                            customType = Intrinsics.areEqual(socialMedia, "youtube") ? 2 : 8;

                        }
                    }
                    break;
                default:
                    customType = 8;
                    break;
            }
            // This is set after setPayload, so setPayload's comment branch never fires for content
            // entries.
            vModel.setCustomType(customType);
            vModel.setPageViewURL(NewsUrlKt.buildDetailUrl(newsDetail));

            return vModel;
        }
    }
}
