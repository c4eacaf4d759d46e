/*
 * Declares the app's HTTP API as a Retrofit interface: each method is a suspend function bound to
 * one endpoint, and Retrofit builds the request from the annotations and converts the response
 * body into the declared return type. Callers pass the Authorization header value and the device
 * token on every call, since the interface keeps no state of its own. Several endpoints are
 * declared twice, once anonymous and once with an Authorization header or extra query parameters,
 * and the caller picks the variant. Sign-up, login, social login and refresh all return
 * LoginResult, and logout sends the refresh token back. Because the methods suspend and return the
 * body type, a non-2xx response is thrown as an exception at the call site instead of being
 * returned.
 */
package app.network

import com.tormevia.nmg.model.AdData
import com.tormevia.nmg.model.Bubble
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.CommentInfo
import com.tormevia.nmg.model.DetailData
import com.tormevia.nmg.model.FavorBgInfo
import com.tormevia.nmg.model.HotArticle
import com.tormevia.nmg.model.HotKeyword
import com.tormevia.nmg.model.InitInfo
import com.tormevia.nmg.model.LoginResult
import com.tormevia.nmg.model.MixtureData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NewsDetail
import com.tormevia.nmg.model.PlayListWrapper
import com.tormevia.nmg.model.ResponseData
import com.tormevia.nmg.model.StatusResult
import com.tormevia.nmg.model.UserIdInfo
import com.tormevia.nmg.model.UserInfo
import com.tormevia.nmg.model.VideoData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * The user_id path value is URL-encoded, so an id containing "/" stays a single path segment;
     * device_token and avatar go in the form-encoded body.
     */
    @FormUrlEncoded
    @PUT("users/{user_id}/avatar")
    suspend fun updateAvatar(@Header("Authorization") authorization: String, @Path("user_id") userId: String, @Field("device_token") deviceToken: String, @Field("avatar") avatar: String): StatusResult

    @FormUrlEncoded
    @PUT("users/{user_id}/profile")
    suspend fun updateProfile(@Header("Authorization") authorization: String, @Path("user_id") userId: String, @Field("device_token") deviceToken: String, @Field("nickname") nickname: String): StatusResult

    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(@Field("device_token") deviceToken: String, @Field("email") email: String, @Field("password") password: String): LoginResult

    /**
     * Retrofit leaves out a header whose value is null, so a refresh can be sent with no access
     * token at all, relying only on the refresh_token field.
     */
    @FormUrlEncoded
    @POST("auth/refresh")
    suspend fun refreshToken(@Header("Authorization") authorization: String?, @Field("device_token") deviceToken: String, @Field("refresh_token") refreshToken: String): LoginResult

    @GET("init")
    suspend fun getInitInfo(): InitInfo

    /**
     * encoded = true inserts detailId unescaped, unlike the other detail_id paths: "12/amp"
     * requests posts/12/amp here but posts/12%2Famp in getNearPostIds.
     */
    @GET("posts/{detail_id}")
    suspend fun getDetail(@Path(encoded = true, value = "detail_id") detailId: String): DetailData

    @GET("posts/{detail_id}/near_posts")
    suspend fun getNearPostIds(@Path("detail_id") detailId: String): List<Int>

    /**
     * Same endpoint as getNearPostIds, with filter_id added to the query string.
     */
    @GET("posts/{detail_id}/near_posts")
    suspend fun getNearPostIdsFiltered(@Path("detail_id") detailId: String, @Query("filter_id") filterId: Int): List<Int>

    @GET("wpcat/posts")
    suspend fun getWpCategoryPosts(@Query("id") id: Int, @Query("website") website: String, @Query("offset") offset: Int): ResponseData<List<NewsData>>

    @GET("favors/background")
    suspend fun getFavorBackground(): FavorBgInfo

    /**
     * A null authorization drops the header, which makes this request identical to
     * getAllCategories.
     */
    @GET("categories")
    suspend fun getCategories(@Header("Authorization") authorization: String?): ResponseData<List<CategoryData>>

    @GET("categories")
    suspend fun getAllCategories(): ResponseData<List<CategoryData>>

    @GET("playlist/videos")
    suspend fun getVideos(@Query("filter_id") filterId: Int, @Query("offset") offset: Int): ResponseData<List<VideoData>>

    @GET("nav/bubbles")
    suspend fun getBubbles(): List<Bubble>

    /**
     * Same endpoint as getBubbles; the only difference is the Authorization header.
     */
    @GET("nav/bubbles")
    suspend fun getBubblesForUser(@Header("Authorization") authorization: String): List<Bubble>

    @GET("playlist")
    suspend fun getPlaylist(@Query("device_token") deviceToken: String): PlayListWrapper

    @GET("playlist")
    suspend fun getUserPlaylist(@Header("Authorization") authorization: String, @Query("device_token") deviceToken: String): PlayListWrapper

    @GET("playlist/videos/{videoId}")
    suspend fun getVideo(@Path("videoId") videoId: String, @Query("device_token") deviceToken: String): VideoData

    @GET("playlist/videos/{videoId}")
    suspend fun getVideoDetail(@Path("videoId") videoId: String, @Header("Authorization") authorization: String, @Query("device_token") deviceToken: String): VideoData

    @GET("playlist/videos")
    suspend fun getPlaylistVideos(@Header("Authorization") authorization: String, @Query("filter_id") filterId: Int, @Query("offset") offset: Int): ResponseData<List<VideoData>>

    /**
     * offset and limit page the list: with limit 20, offset 0 asks for the first page and offset
     * 20 for the second.
     */
    @GET("playlist/videos")
    suspend fun getPlaylistVideosByPlaylist(@Query("offset") offset: Int, @Query("playlist_id") playlistId: Int, @Query("device_token") deviceToken: String, @Query("limit") limit: Int): ResponseData<List<VideoData>>

    /**
     * The same paged request as getPlaylistVideosByPlaylist, sent with the Authorization header.
     */
    @GET("playlist/videos")
    suspend fun getPlaylistVideosPaged(@Query("offset") offset: Int, @Query("playlist_id") playlistId: Int, @Header("Authorization") authorization: String, @Query("device_token") deviceToken: String, @Query("limit") limit: Int): ResponseData<List<VideoData>>

    @GET("favors")
    suspend fun getFavors(): List<CategoryData>

    @GET("users/{user_id}/favors")
    suspend fun getUserFavors(@Path("user_id") userId: String): List<CategoryData>

    /**
     * The same POST as addFavors, but without an Authorization header; favorIds is sent as one
     * string, so the caller must join the ids before the call.
     */
    @FormUrlEncoded
    @POST("users/{user_id}/favors")
    suspend fun updateFavors(@Path("user_id") userId: String, @Field("device_token") deviceToken: String, @Field("favor_ids") favorIds: String): StatusResult

    @FormUrlEncoded
    @POST("users/{user_id}/favors")
    suspend fun addFavors(@Header("Authorization") authorization: String, @Path("user_id") userId: String, @Field("device_token") deviceToken: String, @Field("favor_ids") favorIds: String): StatusResult

    @GET("users/{user_id}/profile")
    suspend fun getUserProfile(@Header("Authorization") authorization: String, @Path("user_id") userId: String, @Query("device_token") deviceToken: String): UserInfo

    @GET("bookmarks/posts")
    suspend fun getBookmarks(@Header("Authorization") authorization: String, @Query("offset") offset: Int, @Query("limit") limit: Int): ResponseData<List<MixtureData>>

    @FormUrlEncoded
    @POST("bookmarks/posts/{detail_id}")
    suspend fun addBookmark(@Header("Authorization") authorization: String, @Path("detail_id") detailId: String, @Field("device_token") deviceToken: String, @Field("item_type") itemType: String): StatusResult

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "bookmarks/posts/{detail_id}")
    suspend fun removeBookmark(@Header("Authorization") authorization: String, @Path("detail_id") detailId: String, @Field("device_token") deviceToken: String, @Field("item_type") itemType: String): StatusResult

    @FormUrlEncoded
    @POST("auth/signup")
    suspend fun signUp(@Field("device_token") deviceToken: String, @Field("email") email: String, @Field("password") password: String, @Field("is_subscribe") isSubscribe: String): LoginResult

    @FormUrlEncoded
    @POST("auth/social_login")
    suspend fun socialLogin(@Field("device_token") deviceToken: String, @Field("type") type: String, @Field("social_token") socialToken: String): LoginResult

    /**
     * Retrofit writes the Boolean into the query as "true" or "false".
     */
    @GET("auth/forget_password")
    suspend fun forgetPassword(@Query("email") email: String, @Query("show_logos") showLogos: Boolean): StatusResult

    /**
     * Like removeBookmark, a DELETE that carries a form body, here holding the device and refresh
     * tokens.
     */
    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "auth/logout")
    suspend fun logout(@Header("Authorization") authorization: String, @Field("device_token") deviceToken: String, @Field("refresh_token") refreshToken: String): StatusResult

    @FormUrlEncoded
    @PATCH("users/{user_id}/password")
    suspend fun changePassword(@Header("Authorization") authorization: String, @Path("user_id") userId: String, @Field("old_password") oldPassword: String, @Field("new_password") newPassword: String): StatusResult

    /**
     * push_enabled is sent as an integer form value, not as a Boolean.
     */
    @FormUrlEncoded
    @PATCH("users/{user_id}/settings")
    suspend fun updateSettings(@Header("Authorization") authorization: String, @Path("user_id") userId: String, @Field("push_enabled") pushEnabled: Int, @Field("device_token") deviceToken: String): StatusResult

    /**
     * The field name is used exactly as written, square brackets included, beside device_token.
     */
    @FormUrlEncoded
    @POST("init")
    suspend fun initApp(@Field("device_token") deviceToken: String, @Field("setup[push_token]") pushToken: String): StatusResult

    /**
     * Only device_token goes in the form body; message and item_type travel in the URL query, so a
     * long message lengthens the URL.
     */
    @FormUrlEncoded
    @POST("posts/{detail_id}/comments")
    suspend fun postComment(@Path("detail_id") detailId: String, @Header("Authorization") authorization: String, @Field("device_token") deviceToken: String, @Query("message") message: String, @Query("item_type") itemType: String): StatusResult

    /**
     * Comments are paged by offset and limit, and item_type selects which kind of item detail_id
     * refers to.
     */
    @GET("posts/{detail_id}/comments")
    suspend fun getComments(@Path("detail_id") detailId: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("item_type") itemType: String): ResponseData<List<CommentInfo>>

    @GET("ads/bottom_sticky")
    suspend fun getBottomStickyAd(@Query("section") section: String): AdData

    @GET("posts")
    suspend fun getPosts(@Query("filter_id") filterId: Int, @Query("offset") offset: Int, @Query("from") from: String): ResponseData<List<NewsData>>

    /**
     * Same query as getPosts, with the caller's Authorization header added.
     */
    @GET("posts")
    suspend fun getPostsForUser(@Header("Authorization") authorization: String, @Query("filter_id") filterId: Int, @Query("offset") offset: Int, @Query("from") from: String): ResponseData<List<NewsData>>

    @GET("wpcat/posts")
    suspend fun getCategoryPosts(@Header("Authorization") authorization: String, @Query("id") id: Int, @Query("website") website: String, @Query("offset") offset: Int): ResponseData<List<NewsData>>

    @GET("posts/popularity")
    suspend fun getPopularPosts(): List<HotArticle>

    @GET("posts/search")
    suspend fun searchPosts(@Query("keyword") keyword: String, @Query("offset") offset: Int): ResponseData<List<MixtureData>>

    @GET("keywords/popularity")
    suspend fun getPopularKeywords(): List<HotKeyword>

    @GET("keywords/suggestions")
    suspend fun getKeywordSuggestions(@Query("keyword") keyword: String): List<HotKeyword>

    /**
     * Same path as getDetail, but detailId is escaped here, referer_cat is added and the body is
     * parsed as NewsDetail instead of DetailData.
     */
    @GET("posts/{detail_id}")
    suspend fun getNewsDetail(@Path("detail_id") detailId: String, @Query("referer_cat") refererCat: Int): NewsDetail

    /**
     * Returns the post after detail_id as a full NewsDetail, chosen within filter_id for this
     * device.
     */
    @GET("posts/{detail_id}/next")
    suspend fun getNextPost(@Path("detail_id") detailId: String, @Query("device_token") deviceToken: String, @Query("filter_id") filterId: Int): NewsDetail

    /**
     * Looks up the user by device token alone, with no Authorization header.
     */
    @GET("users/device")
    suspend fun getUserId(@Query("device_token") deviceToken: String): UserIdInfo
}
