/*
 * Builds every call the app makes to its news server, event log and referrer endpoints. Each
 * method starts from request, which adds the device id and user id to the URL's query and tags the
 * request, then sets GET or POST and form params or a JSON body, and hands the result to the
 * callback through ApiRequest.execute. Server calls are tagged with the bare path, so one
 * cancelRequests call reaches every pending request to that path, whatever its params.
 */
package app.news;

import android.content.Context;

import com.lantato.banews.bean.app.AppBean;
import com.lantato.banews.bean.app.Update;
import com.lantato.banews.bean.comment.CommentBackBean;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.CommentNotificationDetail;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.login.LoginBean;
import com.lantato.banews.bean.news.channel.Channels;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsRecommendBean;
import com.lantato.banews.bean.news.list.NewsList;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.bean.splash.ad.SplashAd;
import com.lantato.banews.bean.tag.Tags;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's requests to its server. Each is sent asynchronously and its result reaches the
 * callback on the main thread. Requests are tagged with their path (the event and referrer logs
 * with their URL), which is what cancelRequests takes.
 */
public class ApiRequests {

    /**
     * Takes the tag a request was given: "/news/list" for list fetches, or the full configured URL
     * for postRaw and postLog.
     */
    public static void cancelRequests(String tag) {
        DownloadFactory.getInstance().cancelTag(tag);
    }

    /**
     * The URL of a path under the base URL, with the common params did and uid.
     */
    private static ApiRequest request(String url, Object tag, Context context) {
        // A missing user id goes out as an empty uid, so the query always carries both did and
        // uid.
        String uid = AppConfig.getInstance().getUserId();
        // Added to whatever query the URL already has. On POST they stay in the query, not in the
        // body.
        String withIds = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("did", DeviceInfo.getDeviceId(context))
                .addQueryParameter("uid", uid == null ? "" : uid)
                .build().toString();
        return new ApiRequest(withIds).tag(tag);
    }

    private static ApiRequest get(String path, GsonCallback<?> callback) {
        // The tag is the path without the base URL, e.g. fetchNewsList is tagged "/news/list".
        return request(ServerConfig.getInstance().getNewsUrl() + path, path, callback.context);
    }

    private static ApiRequest post(String path, GsonCallback<?> callback) {
        // Built as a GET first and then switched, so a POST gets the same URL and tag.
        return get(path, callback).post();
    }

    private static HttpParams single(String key, String value) {
        // A one-entry param set, used by endpoints that take a single id or version.
        HttpParams params = new HttpParams();
        params.put(key, value);
        return params;
    }

    public static void postTracking(Context context, GsonCallback<AppBean> callback) {
        // Sends the version code, version name, OS version and vendor as form fields; the version
        // code is turned into a string, e.g. 120 becomes "120".
        HttpParams params = new HttpParams();
        params.put("version_code", String.valueOf(DeviceInfo.getVersionCode(context)));
        params.put("version_name", DeviceInfo.getVersionName(context));
        params.put("os_version", DeviceInfo.getOsVersion());
        params.put("vendor", DeviceInfo.getVendor());
        post("/app/tracking", callback).params(params).execute(callback);
    }

    public static void fetchChannel(HttpParams params, GsonCallback<Channels> callback) {
        get("/channel/list", callback).params(params).execute(callback);
    }

    public static void fetchNewsList(HttpParams params, CacheMode mode, GsonCallback<NewsList> callback) {
        get("/news/list", callback).params(params).execute(callback);
    }

    /**
     * The user's favorites.
     */
    public static void fetchFavorites(HttpParams params, GsonCallback<List<NewsListBean>> callback) {
        get("/user/collect/list", callback).params(params).execute(callback);
    }

    /**
     * Generic in its result type, so the caller's callback decides what the answer is parsed into.
     */
    public static <T> void postCollect(String json, GsonCallback<T> callback) {
        post("/user/collect", callback).json(json).execute(callback);
    }

    public static void uncollect(String json, GsonCallback<String> callback) {
        post("/user/uncollect", callback).json(json).execute(callback);
    }

    public static void fetchNewsDetail(HttpParams params, GsonCallback<NewsDetailBean> callback) {
        get("/news/detail", callback).params(params).execute(callback);
    }

    public static void fetchNewsDetailByV3(HttpParams params, GsonCallback<NewsDetailBean> callback) {
        get("/news/detail/v3", callback).params(params).execute(callback);
    }

    public static void fetchRecommend(HttpParams params, GsonCallback<NewsRecommendBean> callback) {
        get("/news/recommend", callback).params(params).execute(callback);
    }

    public static void fetchComments(HttpParams params, GsonCallback<Comments> callback) {
        get("/comment/list", callback).params(params).execute(callback);
    }

    public static void postUserComment(HttpParams params, GsonCallback<Comments> callback) {
        // Unlike postCommentBody, this posts form params, not JSON.
        post("/user/comment", callback).params(params).execute(callback);
    }

    public static void postCommentBody(String json, GsonCallback<CommentBackBean> callback) {
        post("/comment/post", callback).json(json).execute(callback);
    }

    public static void likeComment(String id, StringCallback callback) {
        // Posts the id as a form field, e.g. id=42.
        post("/comment/like", callback).params(single("id", id)).execute(callback);
    }

    public static void likeNews(String newsId, StringCallback callback) {
        post("/news/like", callback).params(single("news_id", newsId)).execute(callback);
    }

    public static void postUnlike(String json, StringCallback callback) {
        // Unlike likeNews, which posts a form with news_id, this sends a JSON body.
        post("/news/unlike", callback).json(json).execute(callback);
    }

    public static void searchNews(HttpParams params, GsonCallback<NewsList> callback) {
        get("/news/search", callback).params(params).execute(callback);
    }

    public static void fetchHotwords(HttpParams params, StringCallback callback) {
        get("/news/hotwords", callback).params(params).execute(callback);
    }

    public static void fetchTopic(HttpParams params, GsonCallback<NewsList> callback) {
        get("/news/topic", callback).params(params).execute(callback);
    }

    public static void fetchNotifications(HttpParams params, GsonCallback<List<CommentNotification>> callback) {
        get("/notification/list", callback).params(params).execute(callback);
    }

    public static void markNotificationRead(String id, StringCallback callback) {
        post("/notification/read", callback).params(single("id", id)).execute(callback);
    }

    /**
     * A GET even though it takes a single id: the id travels in the query.
     */
    public static void checkNotifications(String id, StringCallback callback) {
        get("/notification/check", callback).params(single("id", id)).execute(callback);
    }

    public static void fetchRelatedNotifications(HttpParams params, GsonCallback<CommentNotificationDetail> callback) {
        get("/notification/related", callback).params(params).execute(callback);
    }

    /**
     * Sends no params beyond did and uid.
     */
    public static void fetchInterest(GsonCallback<Tags> callback) {
        get("/interest/list", callback).execute(callback);
    }

    public static void postInterest(String json, StringCallback callback) {
        post("/interest/save", callback).json(json).execute(callback);
    }

    public static void login(String json, GsonCallback<LoginBean> callback) {
        post("/login", callback).json(json).execute(callback);
    }

    public static void postFeedback(String json, GsonCallback<String> callback) {
        post("/feedback", callback).json(json).execute(callback);
    }

    public static void postFirebaseToken(String json, StringCallback callback) {
        post("/push/token", callback).json(json).execute(callback);
    }

    /**
     * Uploads events to the log URL.
     */
    public static void postRaw(String json, GsonCallback<String> callback) {
        // Not under the news base URL: the log URL is both the address and the tag, and the body
        // is JSON.
        String url = ServerConfig.getInstance().getLogUrl();
        request(url, url, callback.context).post().json(json).execute(callback);
    }

    /**
     * Sends the install referrer to the referrer URL.
     */
    public static void postLog(String json, StringCallback callback) {
        // Same shape as postRaw, against the referrer URL.
        String url = ServerConfig.getInstance().getReferrerUrl();
        request(url, url, callback.context).post().json(json).execute(callback);
    }

    public static void fetchSplash(GsonCallback<SplashAd> callback) {
        get("/splash/list", callback).execute(callback);
    }

    public static void fetchUpdate(GsonCallback<Update> callback) {
        get("/app/update", callback).execute(callback);
    }

    /**
     * The version goes in the query as a decimal string, e.g. version=5.
     */
    public static void fetchPackage(int version, StringCallback callback) {
        get("/offline/package", callback).params(single("version", String.valueOf(version))).execute(callback);
    }

    /**
     * Downloads the offline package from the URL fetchPackage stored (pref o_d_u).
     */
    public static void downloadUpdate(DownloadCallback callback) {
        // Reads the stored URL on every call and downloads through DownloadFactory directly,
        // bypassing ApiRequest, so no did, uid or tag is added.
        DownloadFactory.create(AppPreferences.getInstance().getString("o_d_u", "")).download(callback);
    }

    public static void requestChannel(String channelId) {
        // There is no caller context here, so the callback is built on the application context
        // DownloadFactory holds. Success does nothing, so the call only reports and never updates
        // anything.
        StringCallback callback = new StringCallback(DownloadFactory.getInstance().getContext()) {
            @Override
            public void onSuccess(boolean fromCache, String body, Request request, Response response) {
            }
        };
        get("/channel/request", callback).params(single("channel_id", channelId)).execute(callback);
    }
}
