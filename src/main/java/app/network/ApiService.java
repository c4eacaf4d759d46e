package app.network;

import com.tormevia.nmg.model.AdData;
import com.tormevia.nmg.model.Bubble;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.CommentInfo;
import com.tormevia.nmg.model.DetailData;
import com.tormevia.nmg.model.FavorBgInfo;
import com.tormevia.nmg.model.HotArticle;
import com.tormevia.nmg.model.HotKeyword;
import com.tormevia.nmg.model.InitInfo;
import com.tormevia.nmg.model.LoginResult;
import com.tormevia.nmg.model.MixtureData;
import com.tormevia.nmg.model.NewsData;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.PlayListWrapper;
import com.tormevia.nmg.model.ResponseData;
import com.tormevia.nmg.model.StatusResult;
import com.tormevia.nmg.model.UserIdInfo;
import com.tormevia.nmg.model.UserInfo;
import com.tormevia.nmg.model.VideoData;

import java.util.List;

import kotlin.coroutines.Continuation;

import r.g0.k_2;
import r.g0.m_2;
import r.g0.t_2;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * avatar is a plain form string, not a multipart file part.
     */
    @FormUrlEncoded
    @k_2("users/{user_id}/avatar")
    @t_2
    Object updateAvatar(@Header("Authorization") String authorization, @Path("user_id") String userId, @Field("device_token") String deviceToken, @Field("avatar") String avatar, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @k_2("users/{user_id}/profile")
    Object updateProfile(@Header("Authorization") String authorization, @Path("user_id") String userId, @Field("device_token") String deviceToken, @Field("nickname") String nickname, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @POST("auth/login")
    Object login(@Field("device_token") String deviceToken, @Field("email") String email, @Field("password") String password, Continuation<? super LoginResult> continuation);

    /**
     * The refresh call sends the current Authorization header along with refresh_token. A null
     * header is simply dropped.
     */
    @FormUrlEncoded
    @POST("auth/refresh")
    Object refreshToken(@Header("Authorization") String authorization, @Field("device_token") String deviceToken, @Field("refresh_token") String refreshToken, Continuation<? super LoginResult> continuation);

    @GET("init")
    Object getInitInfo(Continuation<? super InitInfo> continuation);

    /**
     * encoded = true inserts detailId without escaping, so a value containing "/" or "%" reaches
     * the URL as written. getNewsDetail uses the same path and escapes its value.
     */
    @GET("posts/{detail_id}")
    Object getDetail(@Path(encoded = true, value = "detail_id") String detailId, Continuation<? super DetailData> continuation);

    @GET("posts/{detail_id}/near_posts")
    Object getNearPostIds(@Path("detail_id") String detailId, Continuation<? super List<Integer>> continuation);

    /**
     * filterId is a primitive int, so it is always sent. Use getNearPostIds to leave the filter
     * out.
     */
    @GET("posts/{detail_id}/near_posts")
    Object getNearPostIdsFiltered(@Path("detail_id") String detailId, @Query("filter_id") int filterId, Continuation<? super List<Integer>> continuation);

    @GET("wpcat/posts")
    Object getWpCategoryPosts(@Query("id") int id, @Query("website") String website, @Query("offset") int offset, Continuation<? super ResponseData<? extends List<NewsData>>> continuation);

    @GET("favors/background")
    Object getFavorBackground(Continuation<? super FavorBgInfo> continuation);

    /**
     * This and getAllCategories hit the same path. Only the Authorization header differs, and a
     * null header makes the two calls identical on the wire.
     */
    @GET("categories")
    Object getCategories(@Header("Authorization") String authorization, Continuation<? super ResponseData<? extends List<CategoryData>>> continuation);

    @GET("categories")
    Object getAllCategories(Continuation<? super ResponseData<? extends List<CategoryData>>> continuation);

    @GET("playlist/videos")
    Object getVideos(@Query("filter_id") int filterId, @Query("offset") int offset, Continuation<? super ResponseData<? extends List<VideoData>>> continuation);

    @GET("nav/bubbles")
    Object getBubbles(Continuation<? super List<Bubble>> continuation);

    @GET("nav/bubbles")
    Object getBubblesForUser(@Header("Authorization") String authorization, Continuation<? super List<Bubble>> continuation);

    @GET("playlist")
    Object getPlaylist(@Query("device_token") String deviceToken, Continuation<? super PlayListWrapper> continuation);

    @GET("playlist")
    Object getUserPlaylist(@Header("Authorization") String authorization, @Query("device_token") String deviceToken, Continuation<? super PlayListWrapper> continuation);

    @GET("playlist/videos/{videoId}")
    Object getVideo(@Path("videoId") String videoId, @Query("device_token") String deviceToken, Continuation<? super VideoData> continuation);

    @GET("playlist/videos/{videoId}")
    Object getVideoDetail(@Path("videoId") String videoId, @Header("Authorization") String authorization, @Query("device_token") String deviceToken, Continuation<? super VideoData> continuation);

    @GET("playlist/videos")
    Object getPlaylistVideos(@Header("Authorization") String authorization, @Query("filter_id") int filterId, @Query("offset") int offset, Continuation<? super ResponseData<? extends List<VideoData>>> continuation);

    /**
     * The argument order differs from getPlaylistVideos, where filterId comes before offset. Since
     * both are ints, swapped positional arguments still compile.
     */
    @GET("playlist/videos")
    Object getPlaylistVideosByPlaylist(@Query("offset") int offset, @Query("playlist_id") int playlistId, @Query("device_token") String deviceToken, @Query("limit") int limit, Continuation<? super ResponseData<? extends List<VideoData>>> continuation);

    /**
     * Same as getPlaylistVideosByPlaylist but with Authorization, which is placed between
     * playlistId and device_token.
     */
    @GET("playlist/videos")
    Object getPlaylistVideosPaged(@Query("offset") int offset, @Query("playlist_id") int playlistId, @Header("Authorization") String authorization, @Query("device_token") String deviceToken, @Query("limit") int limit, Continuation<? super ResponseData<? extends List<VideoData>>> continuation);

    @GET("favors")
    Object getFavors(Continuation<? super List<CategoryData>> continuation);

    @GET("users/{user_id}/favors")
    Object getUserFavors(@Path("user_id") String userId, Continuation<? super List<CategoryData>> continuation);

    @FormUrlEncoded
    @POST("users/{user_id}/favors")
    Object updateFavors(@Path("user_id") String userId, @Field("device_token") String deviceToken, @Field("favor_ids") String favorIds, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @POST("users/{user_id}/favors")
    Object addFavors(@Header("Authorization") String authorization, @Path("user_id") String userId, @Field("device_token") String deviceToken, @Field("favor_ids") String favorIds, Continuation<? super StatusResult> continuation);

    @GET("users/{user_id}/profile")
    Object getUserProfile(@Header("Authorization") String authorization, @Path("user_id") String userId, @Query("device_token") String deviceToken, Continuation<? super UserInfo> continuation);

    /**
     * offset and limit page through the list. Both are primitives, so both are always sent.
     */
    @GET("bookmarks/posts")
    Object getBookmarks(@Header("Authorization") String authorization, @Query("offset") int offset, @Query("limit") int limit, Continuation<? super ResponseData<? extends List<MixtureData>>> continuation);

    @FormUrlEncoded
    @POST("bookmarks/posts/{detail_id}")
    Object addBookmark(@Header("Authorization") String authorization, @Path("detail_id") String detailId, @Field("device_token") String deviceToken, @Field("item_type") String itemType, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "bookmarks/posts/{detail_id}")
    Object removeBookmark(@Header("Authorization") String authorization, @Path("detail_id") String detailId, @Field("device_token") String deviceToken, @Field("item_type") String itemType, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @POST("auth/signup")
    Object signUp(@Field("device_token") String deviceToken, @Field("email") String email, @Field("password") String password, @Field("is_subscribe") String isSubscribe, Continuation<? super LoginResult> continuation);

    @FormUrlEncoded
    @POST("auth/social_login")
    Object socialLogin(@Field("device_token") String deviceToken, @Field("type") String type, @Field("social_token") String socialToken, Continuation<? super LoginResult> continuation);

    /**
     * The boolean is written into the query as "true" or "false".
     */
    @GET("auth/forget_password")
    Object forgetPassword(@Query("email") String email, @Query("show_logos") boolean showLogos, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "auth/logout")
    Object logout(@Header("Authorization") String authorization, @Field("device_token") String deviceToken, @Field("refresh_token") String refreshToken, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @m_2("users/{user_id}/password")
    Object changePassword(@Header("Authorization") String authorization, @Path("user_id") String userId, @Field("old_password") String oldPassword, @Field("new_password") String newPassword, Continuation<? super StatusResult> continuation);

    /**
     * push_enabled is sent as an int, not a boolean.
     */
    @FormUrlEncoded
    @m_2("users/{user_id}/settings")
    Object updateSettings(@Header("Authorization") String authorization, @Path("user_id") String userId, @Field("push_enabled") int pushEnabled, @Field("device_token") String deviceToken, Continuation<? super StatusResult> continuation);

    /**
     * The brackets are part of the field name and are form-encoded, so the key is sent as
     * setup%5Bpush_token%5D.
     */
    @FormUrlEncoded
    @POST("init")
    Object initApp(@Field("device_token") String deviceToken, @Field("setup[push_token]") String pushToken, Continuation<? super StatusResult> continuation);

    @FormUrlEncoded
    @POST("posts/{detail_id}/comments")
    Object postComment(@Path("detail_id") String detailId, @Header("Authorization") String authorization, @Field("device_token") String deviceToken, @Query("message") String message, @Query("item_type") String itemType, Continuation<? super StatusResult> continuation);

    /**
     * The same offset/limit paging as bookmarks. item_type is sent as a query value here, but as a
     * form field in postComment.
     */
    @GET("posts/{detail_id}/comments")
    Object getComments(@Path("detail_id") String detailId, @Query("offset") int offset, @Query("limit") int limit, @Query("item_type") String itemType, Continuation<? super ResponseData<? extends List<CommentInfo>>> continuation);

    @GET("ads/bottom_sticky")
    Object getBottomStickyAd(@Query("section") String section, Continuation<? super AdData> continuation);

    @GET("posts")
    Object getPosts(@Query("filter_id") int filterId, @Query("offset") int offset, @Query("from") String from, Continuation<? super ResponseData<? extends List<NewsData>>> continuation);

    @GET("posts")
    Object getPostsForUser(@Header("Authorization") String authorization, @Query("filter_id") int filterId, @Query("offset") int offset, @Query("from") String from, Continuation<? super ResponseData<? extends List<NewsData>>> continuation);

    @GET("wpcat/posts")
    Object getCategoryPosts(@Header("Authorization") String authorization, @Query("id") int id, @Query("website") String website, @Query("offset") int offset, Continuation<? super ResponseData<? extends List<NewsData>>> continuation);

    @GET("posts/popularity")
    Object getPopularPosts(Continuation<? super List<HotArticle>> continuation);

    @GET("posts/search")
    Object searchPosts(@Query("keyword") String keyword, @Query("offset") int offset, Continuation<? super ResponseData<? extends List<MixtureData>>> continuation);

    @GET("keywords/popularity")
    Object getPopularKeywords(Continuation<? super List<HotKeyword>> continuation);

    @GET("keywords/suggestions")
    Object getKeywordSuggestions(@Query("keyword") String keyword, Continuation<? super List<HotKeyword>> continuation);

    /**
     * referer_cat is an int and is therefore always present in the request.
     */
    @GET("posts/{detail_id}")
    Object getNewsDetail(@Path("detail_id") String detailId, @Query("referer_cat") int refererCat, Continuation<? super NewsDetail> continuation);

    @GET("posts/{detail_id}/next")
    Object getNextPost(@Path("detail_id") String detailId, @Query("device_token") String deviceToken, @Query("filter_id") int filterId, Continuation<? super NewsDetail> continuation);

    @GET("users/device")
    Object getUserId(@Query("device_token") String deviceToken, Continuation<? super UserIdInfo> continuation);
}
