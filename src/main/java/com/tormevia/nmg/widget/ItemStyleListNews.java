/*
 * A news list row that shows either an article card or an ad banner in one inflated layout,
 * switching between list_style_view and rl_ad_view by visibility. For an ad item, the NewsData
 * overload creates and loads an AdManagerAdView once and caches it on the NewsData. Later binds
 * move that cached view into this row. For an article it fills the image, title, category and
 * time. Category taps open TagListActivity through the static handlers, which read the label text
 * from this row.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.lihang.ShadowLayout;
import com.tormevia.jetsonews.R;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.activity.TagListActivity;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.NewsDataKt;
import com.tormevia.nmg.model.Options;
import com.tormevia.nmg.utils.AdManager;

import java.util.List;

import app.detail.listener.StyleListNewsAdListener;
import app.links.TimeAgoKt;
import app.ui.AppUiKt;
import app.util.AppUtilsKt;

import kotlin.collections.CollectionsKt;

public final class ItemStyleListNews extends FrameLayout {
    /**
     * The context given at construction, returned by getMContext and used for ad views, image
     * loading and string lookups.
     */
    public final Context context;

    public ItemStyleListNews(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * Every construction inflates the layout and makes the card itself non-clickable. The
     * clickable parts, such as the category label, get their own listeners in bindItem.
     */
    public ItemStyleListNews(Context context, AttributeSet attrs, boolean autoAttach) {
        super(context, attrs);
        this.context = context;
        AppUiKt.inflateInto(this, R.layout.item_style_list_news);
        ((ShadowLayout) findViewById(R.id.list_style_view)).setClickable(false);
        ShadowLayout shadowLayout = (ShadowLayout) findViewById(R.id.list_style_view);
        // The padding converts dp to pixels with the system display density, applied to the left
        // and right. At 480 dpi that gives 480 / 160 * 7 = 21 px and 480 / 160 * 15 = 45 px.
        Resources system = Resources.getSystem();
        float f2 = (float) system.getDisplayMetrics().densityDpi;
        Resources system2 = Resources.getSystem();

        float v2 = (float) system2.getDisplayMetrics().densityDpi;
        // 7dp start and 15dp end padding
        shadowLayout.setPadding((int) (f2 / DisplayMetrics.DENSITY_DEFAULT * 7.0f), 0, (int) (v2 / DisplayMetrics.DENSITY_DEFAULT * 15.0f), 0);
    }

    /**
     * Forwards newsData and adUnitId to bindItem. screenName becomes null when the mask has that
     * bit set, so mask 8 binds with null and mask 0 keeps the argument.
     */
    public static void bindItem$default(ItemStyleListNews itemStyleListNews, NewsData newsData, int ignoredInt, String adUnitId, String screenName, boolean ignoredFlag, int mask) {
        // Bit 8 of the mask marks screenName as omitted
        itemStyleListNews.bindItem(newsData, adUnitId, (mask & 8) != 0 ? null : screenName);
    }

    /**
     * Opens the tag list for the first category of the mixture item, passing the label's current
     * text as the name and "category" as the kind. It is wired only for a non-empty category list,
     * so first() has an element.
     */
    public static final void onMixtureCategoryClick(ItemStyleListNews this$0, MixtureData mixtureData, View view) {
        Context mContext = this$0.getMContext();
        String categoryName = ((TextView) this$0.findViewById(R.id.tv_news_cat)).getText().toString();
        TagListActivity.Companion.start(mContext, CollectionsKt.first(mixtureData.getCategory()).getId(), categoryName, "category", null);
    }

    /**
     * Same as the mixture handler, for a NewsData item. bindItem attaches it only when the
     * category list is non-null and non-empty.
     */
    public static final void onCategoryClick(ItemStyleListNews this$0, NewsData itemData, View view) {
        Context mContext = this$0.getMContext();
        String categoryName = ((TextView) this$0.findViewById(R.id.tv_news_cat)).getText().toString();
        TagListActivity.Companion.start(mContext, CollectionsKt.first(itemData.getCategory()).getId(), categoryName, "category", null);
    }

    public final Context getMContext() {
        return this.context;
    }

    /**
     * News row of a search result or bookmark; the category label opens that category's list.
     */
    public final void bindItem(MixtureData mixtureData) {
        ((RelativeLayout) findViewById(R.id.rl_ad_view)).setVisibility(View.GONE);
        ((ShadowLayout) findViewById(R.id.list_style_view)).setVisibility(View.VISIBLE);
        // The thumbnail goes into the card image. The image container keeps whatever width the
        // layout or an earlier NewsData bind gave it.
        AppUtilsKt.requestManager(this.context).load(mixtureData.getThumbnail()).into((TopCenterCropImageView) findViewById(R.id.iv_news_bg));
        ((TextView) findViewById(R.id.tv_news_title)).setText(mixtureData.getTitle());
        // The label and listener are set only for a non-empty category list, which also keeps
        // first() in the click handler off an empty list.
        if (!mixtureData.getCategory().isEmpty()) {
            ((TextView) findViewById(R.id.tv_news_cat)).setText(CollectionsKt.first(mixtureData.getCategory()).getName());
            AppUtilsKt.setClickListener(findViewById(R.id.tv_news_cat), v -> onMixtureCategoryClick(this, mixtureData, v));
        }
        ((TextView) findViewById(R.id.tv_news_time)).setText(TimeAgoKt.formatTimeAgo(mixtureData.getPublished_time()));
    }

    /**
     * Items of type "ad" get a banner; everything else, including a null type, gets the article
     * card. The ad view is stored on the NewsData rather than on this row, so rebinding the same
     * item reuses its banner without loading it again.
     */
    public final void bindItem(NewsData newsData, String adUnitId, String screenName) {
        ViewParent viewParent;
        ViewGroup viewGroup2;
        ViewGroup viewGroup3;
        if (newsData.getType() != null && newsData.getType().equals("ad")) {
            Context context2 = this.context;

            String s2 = context2.getString(R.string.ad_unit_id_home_banner);

            // Collects four banner unit ids from string resources. Only when adUnitId is one of
            // them and ad options exist does the banner get extra styling, container padding and
            // color, wording targeting and the word view.
            List<String> knownAdUnitIds = CollectionsKt.listOf(s2, context2.getString(R.string.ad_unit_id_list_banner), context2.getString(R.string.ad_unit_id_inread_banner), context2.getString(R.string.ad_unit_id_related_post_banner));
            boolean contains = CollectionsKt.contains(knownAdUnitIds, adUnitId);
            Options options = NmgApplication.getInstance().getPreferences().getAdOption();
            if (newsData.getPublisherAdView() == null) {
                newsData.setPublisherAdView(new AdManagerAdView(this.context));
                AdManagerAdView publisherAdView = newsData.getPublisherAdView();
                if (publisherAdView != null) {
                    // An id is needed because createWordView later receives the ad view's id when
                    // the word view is built.
                    publisherAdView.setId(View.generateViewId());

                    if (contains && options != null) {
                        AppUtilsKt.applyAdViewStyle(publisherAdView);
                    }
                    StyleListNewsAdListener listener2 = new StyleListNewsAdListener(contains, options, newsData, this, publisherAdView);

                    publisherAdView.setAdListener(listener2);
                    // The slot size comes from the item, in dp as AdSize takes it. For example,
                    // width 300 and height 250 request a 300x250 banner.
                    int width = newsData.getWidth();
                    int height = newsData.getHeight();
                    AdSize adSize2 = new AdSize(width, height);
                    publisherAdView.setAdSizes(adSize2);
                    publisherAdView.setAdUnitId(adUnitId);

                    ((RelativeLayout) findViewById(R.id.rl_ad_view)).removeAllViews();
                    if (contains && options != null) {
                        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_ad_view);
                        AppUtilsKt.styleAdContainer(relativeLayout, options.getTopPadding(), options.getBottomPadding(), options.getBackgroundColor());
                    }
                    ((RelativeLayout) findViewById(R.id.rl_ad_view)).addView(publisherAdView);
                    // Custom targeting is sent only for one or two targets. With none, or three or
                    // more, the request carries just the screen wording. For example, targets
                    // (a,1),(b,2) add a=1, then the screen wording, then b=2, while three targets
                    // add none.
                    if (newsData.getTargets() != null && newsData.getTargets().size() > 0 && newsData.getTargets().size() < 3) {
                        if (newsData.getTargets().size() == 1) {
                            String key = newsData.getTargets().get(0).getKey();
                            String value = newsData.getTargets().get(0).getValue();
                            AdManagerAdRequest.Builder builder = AdManager.buildAdRequest();
                            builder.addCustomTargeting(key, value);
                            AppUtilsKt.wordingScreen(builder, screenName);
                            if (contains && options != null) {
                                AppUtilsKt.addWordingVersionTargeting(builder, options.getWording(), options.getVersion());
                            }
                            AdManagerAdRequest build = builder.build();
                            publisherAdView.loadAd(build);
                        } else {
                            String key2 = newsData.getTargets().get(0).getKey();
                            String value2 = newsData.getTargets().get(0).getValue();
                            String key3 = newsData.getTargets().get(1).getKey();
                            String value3 = newsData.getTargets().get(1).getValue();
                            AdManagerAdRequest.Builder builder = AdManager.buildAdRequest();
                            builder.addCustomTargeting(key2, value2);
                            AppUtilsKt.wordingScreen(builder, screenName);
                            builder.addCustomTargeting(key3, value3);
                            if (contains && options != null) {
                                AppUtilsKt.addWordingVersionTargeting(builder, options.getWording(), options.getVersion());
                            }
                            AdManagerAdRequest build2 = builder.build();
                            publisherAdView.loadAd(build2);
                        }
                    } else {
                        AdManagerAdRequest.Builder builder = AdManager.buildAdRequest();
                        AppUtilsKt.wordingScreen(builder, screenName);
                        if (contains && options != null) {
                            AppUtilsKt.addWordingVersionTargeting(builder, options.getWording(), options.getVersion());
                        }
                        AdManagerAdRequest build3 = builder.build();
                        publisherAdView.loadAd(build3);
                    }
                }
            } else {
                // Reuse path. The cached view may still sit in the container of whichever row
                // bound this item before, and addView throws if a child already has a parent, so
                // it is detached first.
                ViewGroup publisherAdView2 = newsData.getPublisherAdView();
                if (publisherAdView2 == null) {
                    viewParent = null;
                } else {
                    viewParent = publisherAdView2.getParent();
                }
                if (viewParent instanceof ViewGroup) {
                    viewGroup3 = (ViewGroup) viewParent;

                } else {
                    viewGroup3 = null;
                }
                if (viewGroup3 != null) {
                    viewGroup3.removeView(newsData.getPublisherAdView());
                }
                if (contains) {
                    TextView wordView = newsData.getWordView();
                    if(wordView == null) {
                        viewParent = null;
                    }
                    else{

                        viewParent = wordView.getParent();
                    }
                    if (viewParent instanceof ViewGroup) {
                        viewGroup2 =  (ViewGroup) viewParent;
                    } else {
                        viewGroup2 = null;
                    }

                    if (viewGroup2 != null) {
                        viewGroup2.removeView(newsData.getWordView());
                    }
                }
                ((RelativeLayout) findViewById(R.id.rl_ad_view)).removeAllViews();
                if (contains && options != null) {
                    RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_ad_view);
                    AppUtilsKt.styleAdContainer(relativeLayout2, options.getTopPadding(), options.getBottomPadding(), options.getBackgroundColor());
                    // The word view is built only if the item has none yet. It is then kept on the
                    // item and reused on later binds.
                    if (newsData.getWordView() == null) {
                        Context context3 = this.context;
                        int topPadding = options.getTopPadding();
                        ViewGroup publisherAdView3 = newsData.getPublisherAdView();
                        newsData.setWordView(AppUtilsKt.createWordView(context3, topPadding, publisherAdView3.getId(), options.getBackgroundColor(), options.getStyle(), options.getWording()));
                    }
                    ((RelativeLayout) findViewById(R.id.rl_ad_view)).addView(newsData.getWordView());
                }
                ((RelativeLayout) findViewById(R.id.rl_ad_view)).addView(newsData.getPublisherAdView());
            }
            ((RelativeLayout) findViewById(R.id.rl_ad_view)).setVisibility(0);
            ((ShadowLayout) findViewById(R.id.list_style_view)).setVisibility(8);
        } else {
            // Article path: the image container is set to 170 dp using this context's density. For
            // example, 480 dpi gives 480 / 160 * 170 = 510 px.
            ViewGroup.LayoutParams layoutParams = ((RelativeLayout) findViewById(R.id.iv_news_bg_container)).getLayoutParams();
            Context context4 = this.context;
            Resources resources = context4.getResources();
            layoutParams.width = (int) (((float) resources.getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT * 170.0f);
            ((RelativeLayout) findViewById(R.id.iv_news_bg_container)).setLayoutParams(layoutParams);
            ((RelativeLayout) findViewById(R.id.rl_ad_view)).setVisibility(8);
            ((ShadowLayout) findViewById(R.id.list_style_view)).setVisibility(0);
            // Prefers the item's main image and falls back to the thumbnail when mainImage returns
            // null.
            if (NewsDataKt.mainImage(newsData) != null) {
                AppUtilsKt.requestManager(this.context).load(NewsDataKt.mainImage(newsData)).into((TopCenterCropImageView) findViewById(R.id.iv_news_bg));
            } else {
                AppUtilsKt.requestManager(this.context).load(newsData.getThumbnail()).into((TopCenterCropImageView) findViewById(R.id.iv_news_bg));
            }
            ((RelativeLayout) findViewById(R.id.video_indicator)).setVisibility(NewsDataKt.hasAOLVideo(newsData) ? 0 : 8);
            ((TextView) findViewById(R.id.tv_news_title)).setText(newsData.getTitle());
            if (newsData.getCategory() != null && (!newsData.getCategory().isEmpty())) {
                ((TextView) findViewById(R.id.tv_news_cat)).setText(CollectionsKt.first(newsData.getCategory()).getName());
                TextView textView = (TextView) findViewById(R.id.tv_news_cat);
                Bundle bundle = new Bundle();
                bundle.putString("tag_name", ((TextView) findViewById(R.id.tv_news_cat)).getText().toString());
                AppUtilsKt.setClickListener(textView, bundle, v -> onCategoryClick(this, newsData, v));
            } else {
                ((TextView) findViewById(R.id.tv_news_cat)).setText("");
                findViewById(R.id.tv_news_cat).setOnClickListener(null);
            }
            ((TextView) findViewById(R.id.tv_news_time)).setText(TimeAgoKt.formatTimeAgo(newsData.getPublished_time()));
        }
    }
}
