/*
 * Defines message types as final static nested classes that hold values and have no other
 * behavior. Many are empty markers whose only information is their class. The rest take their
 * values at construction and keep them in public final fields, which getters also return.
 * Constructors that call Intrinsics.checkNotNullParameter throw on a null argument. The other
 * constructors store null without complaint.
 */
package com.tormevia.nmg.model;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NmgMessageEvent {

    /**
     * Has no fields: a receiver can tell this message, like every other empty class here, only by
     * its type.
     */
    public static final class OpenHomePage {

    }

    public static final class OpenCollectPage {

    }

    public static final class DetailLoaded {
        public final int position;

        /**
         * The position is stored as given, with no bounds check, so a negative or out-of-range
         * index reaches receivers unchanged.
         */
        public DetailLoaded(int position) {
            this.position = position;
        }

        public final int getPosition() {
            return position;
        }
    }

    /**
     * Holds one flag. The three-argument and no-argument constructors let callers leave it out, in
     * which case it is false.
     */
    public static final class LoginSuccess {
        public final boolean isRegistered;

        public LoginSuccess(boolean isRegistered) {
            this.isRegistered = isRegistered;
        }

        public final boolean isRegistered() {
            return isRegistered;
        }

        // Default-argument constructor: bit 0 of the mask selects the default value (false).
        public LoginSuccess(boolean isRegistered, int mask, DefaultConstructorMarker marker) {
            // Example: a mask of 1 passes false whatever flag is given, while a mask of 0 passes
            // the flag through; the marker argument is never read.
            this((mask & 1) != 0 ? false : isRegistered);
        }

        public LoginSuccess() {
            // A mask of 1 forces the default, so a LoginSuccess built this way always reports
            // false.
            this(false, 1, null);
        }
    }

    public static final class LoginCancel {

    }

    public static final class RefreshCollectPage {

    }

    public static final class RefreshHomePage {

    }

    public static final class AddCollect {
        public final int detailId;
        public final String type;

        public AddCollect(int detailId, String type) {
            // The type string is checked before any field is set. The id has no range check, so
            // zero or negative ids pass through.
            Intrinsics.checkNotNullParameter(type, "type");
            this.detailId = detailId;
            this.type = type;
        }

        public final int getDetailId() {
            return this.detailId;
        }

        public final String getType() {
            return this.type;
        }
    }

    /**
     * Same fields and null rule as AddCollect; only the class differs.
     */
    public static final class RemoveCollect {
        public final int detailId;
        public final String type;

        public RemoveCollect(int detailId, String type) {
            Intrinsics.checkNotNullParameter(type, "type");
            this.detailId = detailId;
            this.type = type;
        }

        public final int getDetailId() {
            return this.detailId;
        }

        public final String getType() {
            return this.type;
        }
    }

    public static final class AddInterest {
        public final CategoryData data;

        public AddInterest(CategoryData categoryData) {
            // A null CategoryData is rejected. The reference is stored, so changes made later to
            // that object show through getData.
            Intrinsics.checkNotNullParameter(categoryData, "data");
            this.data = categoryData;
        }

        public final CategoryData getData() {
            return this.data;
        }
    }

    public static final class PlusInterest {
        public final CategoryData data;

        /**
         * Same shape and null rule as AddInterest; only the class differs.
         */
        public PlusInterest(CategoryData categoryData) {
            Intrinsics.checkNotNullParameter(categoryData, "data");
            this.data = categoryData;
        }

        public final CategoryData getData() {
            return this.data;
        }
    }

    public static final class finishLoginActivity {

    }

    public static final class LoginOut {

    }

    public static final class refreshSearchData {

    }

    public static final class refreshDetailData {

    }

    public static final class ArticleScrolled {
        public final int contentHeight;
        public final int contentWidth;
        public final float scrollProgress;

        /**
         * The parameters run progress, width, height, which is not the order the fields are
         * declared in, so positional callers must pass width before height. No range is enforced
         * on any of the three.
         */
        public ArticleScrolled(float scrollProgress, int contentWidth, int contentHeight) {
            this.scrollProgress = scrollProgress;
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeight;
        }

        public final int getContentHeight() {
            return this.contentHeight;
        }

        public final int getContentWidth() {
            return this.contentWidth;
        }

        public final float getScrollProgress() {
            return this.scrollProgress;
        }
    }

    public static final class HomePageInteracted {

    }

    public static final class HomeTabSwitch {
        public final int index;

        public HomeTabSwitch(int index) {
            this.index = index;
        }

        public final int getIndex() {
            return this.index;
        }
    }

    public static final class ConsumeGuideReload {

    }

    public static final class QuitITrialPage {

    }

    public static final class Interstitial2ndTriggerd {
        public final String tag;
        public final List<CategoryData> tagList;

        /**
         * Neither argument is null-checked, and the list reference is kept as given, so later
         * changes to the caller's list are visible through getTagList.
         */
        public Interstitial2ndTriggerd(String tag, List<CategoryData> tagList) {
            this.tag = tag;
            this.tagList = tagList;
        }

        public final String getTag() {
            return this.tag;
        }

        public final List<CategoryData> getTagList() {
            return this.tagList;
        }
    }

    public static final class UpdateBottomBarVisible {
        public final boolean visible;

        public UpdateBottomBarVisible(boolean visible) {
            this.visible = visible;
        }

        public final boolean getVisible() {
            return this.visible;
        }
    }

    public static final class OpenSearchPage {
        public final String keyword;

        public OpenSearchPage(String keyword) {
            // The keyword may be null, since it is not checked.
            this.keyword = keyword;
        }

        public final String getKeyword() {
            return this.keyword;
        }
    }

    public static final class ITrialPageReset {

    }

    public static final class ForegroundPushNotification {
        public final String page;
        public final String paramsString;

        public ForegroundPushNotification(String page, String paramsString) {
            // Only the page is required; paramsString may be null, so readers of getParamsString
            // must allow for that.
            Intrinsics.checkNotNullParameter(page, "page");
            this.page = page;
            this.paramsString = paramsString;
        }

        public final String getPage() {
            return this.page;
        }

        public final String getParamsString() {
            return this.paramsString;
        }
    }

    public static final class ChangeStyle {

    }
}
