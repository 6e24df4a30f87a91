/*
 * Bridges a WebView page to the app under the JavaScript name zeus. Page scripts call these
 * methods to show toasts, log analytics events, fetch cached files, read device, network and
 * location data, and read or write small preference values. Which constructor is used decides what
 * works: the Activity one enables finishActivity, and the ArticleHost one enables getArticle and
 * playYoutubeVideo. Async file results go back to the page by running hera.oncomplete through
 * WebViewJsExecutor. Width values sent by the page change the app's screen width only when width
 * sync is on and the page type is NEWS_DETAIL.
 */
package com.lantato.banews.js;

import app.news.ApiException;
import okhttp3.Response;
import okhttp3.Request;
import app.news.AppConfig;
import app.news.AppPreferences;
import app.news.AnalyticsTracker;
import app.news.ArticleHost;
import okhttp3.Call;
import app.news.ConvertUtils;
import app.news.DeviceInfo;
import app.news.DownloadCallback;
import app.news.DownloadFactory;
import app.news.DownloadRequest;
import app.news.Md5Utils;
import app.news.NetworkUtils;
import app.news.NewsPreferences;
import app.news.ToastUtils;
import app.news.WebViewJsExecutor;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.widget.BaWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Zeus Javascript 接口
 */
public class ZeusJsInterface {
	
	/**
	 * 注入到 js 中的对象名
	 */
	public static final String JS_OBJECT_NAME = "zeus";
	/**
	 * 新闻的详情页面
	 */
	public static final int NEWS_DETAIL = 1;
	/**
	 * 天气的详情页面
	 */
	public static final int WEATHER_DETAIL = 2;

	/**
	 * 宿主的 activity
	 */
	private Activity activity;
	/**
	 * 当前绑定的 BaWebView
	 */
	private BaWebView webView;
	/**
	 * 是否设置了 width 的回调
	 */
	private final boolean widthSyncEnabled;
	/*当前 provider 的 host*/
	private ArticleHost articleHost;
	/**
	 * 当前的页面类型
	 */
	private int pageType = -1;

	/**
	 * 创建 ZeusJsInterface，一个接口实例和一个宿主页面绑定
	 *
	 * @param activity          activity
	 * @param webView           BaWebView
	 * @param widthSyncEnabled  是否设置了 width 的回调
	 * @param pageType 设置当前的页面类型，Zeus 需要区分不同的页面对应的不同
	 *          <ul>
	 *          <li/> {@link #NEWS_DETAIL}
	 *          <li/> {@link #WEATHER_DETAIL}
	 *          </ul>
	 */
	public ZeusJsInterface(Activity activity,
						   BaWebView webView,
						   boolean widthSyncEnabled,
						   int pageType) {
		this.activity = activity;
		this.webView = webView;
		this.widthSyncEnabled = widthSyncEnabled;
		this.pageType = pageType;
	}

	/**
	 * Leaves activity null, so finishActivity does nothing for instances built this way.
	 */
	public ZeusJsInterface(BaWebView webView, ArticleHost provider,boolean widthSyncEnabled,int pageType){
		this.webView=webView;
		this.articleHost=provider;
		this.widthSyncEnabled=widthSyncEnabled;
		this.pageType=pageType;
	}

	/*处理和页面通用功能相关的方法*/

	/**
	 * 打 toast 消息的接口
	 *
	 * @param message 打印的 message
	 */
	@JavascriptInterface
	public void toast(final String message) {
		if (!TextUtils.isEmpty(message)) {
			// JavascriptInterface methods are called off the UI thread, so the toast runs inside
			// an Observable subscribed on the main thread.
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(final Subscriber<? super Object> subscriber) {
					ToastUtils.show(message);
				}
			}).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
		}
	}

	/**
	 * jsBridge 方式打点统计
	 *
	 * @param id     事件 id
	 * @param params json数据
	 */
	@JavascriptInterface
	public void report(String id, String params) {
		if (!TextUtils.isEmpty(id)) {
			if (TextUtils.isEmpty(params)) {
				//没有参数
				AnalyticsTracker.getInstance()
						.logEvent(BaApp.getAppContext(), id, new HashMap<String, String>());
			} else {
				// Each key maps to its optString value, and empty values become a single space:
				// for {"a":"","b":2} the logged map is a=" ", b="2". Malformed JSON is only
				// printed, and no event is logged.
				try {
					final JSONObject jsonObject = new JSONObject(params);
					Iterator<String> keys = jsonObject.keys();
					HashMap<String, String> map = new HashMap<>();
					String key;
					String value;
					while (keys.hasNext()) {
						key = keys.next();
						value = jsonObject.optString(key);
						if (TextUtils.isEmpty(value)) {
							value=" ";
						}
						map.put(key, value);
					}
					AnalyticsTracker.getInstance()
							.logEvent(BaApp.getAppContext(), id, map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 退出当前的页面
	 */
	@JavascriptInterface
	public void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	@JavascriptInterface
	public void loadFile(final String callbackId, final String url,
						 boolean mediaCache) {
		// quote wraps the id in double quotes and escapes it, so it can be pasted into the script
		// as a string literal. Every outcome calls hera.oncomplete(id, status, url), with status 0
		// and a file URL on success, or status 1 and an empty URL on failure.
		final String quotedId = JSONObject.quote(callbackId);
		final String cacheDir = AppConfig.getInstance()
				.getCacheDir(BaApp.getAppContext());
		if (TextUtils.isEmpty(cacheDir)) {
			WebViewJsExecutor.executeJs(webView, "hera.oncomplete(" +
					quotedId + ", 1," + "'');");
			//失败
			return;
		}
		// Naming the cache file by the MD5 of the URL means a repeat request for the same URL
		// finds the existing file instead of downloading again.
		String fileName = Md5Utils.md5OfString(url);
		File file = new File(cacheDir, fileName);
		// An existing cached file is delivered on the main thread before the script is run.
		if (file.exists()) {
			//缓存存在
			Observable.just(file).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<File>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							WebViewJsExecutor.executeJs(webView,
									"hera.oncomplete(" + quotedId + ", 1,'" +
											"');");
						}

						@Override
						public void onNext(File file) {
							String filePath = file.getPath();
							String fileUrl = "content://com.agila.provider" +
									".image/" + filePath;
							WebViewJsExecutor.executeJs(webView,
									"hera.oncomplete(" + quotedId + ", 0," +
											"'" + fileUrl + "');");
						}
					});
		} else {
			//缓存不存在需要下载网络
			DownloadRequest downloadRequest =
					DownloadFactory.create(url).fileName(fileName);
			// A null result counts as failure even though onSuccess was called.
			downloadRequest.download(new DownloadCallback(cacheDir, fileName) {
				@Override
				public void onSuccess(boolean fromCache, File result,
									   Request request,
									   Response response) {
					if (result == null) {
						WebViewJsExecutor.executeJs(webView,
								"hera.oncomplete(" + quotedId + ", 1," +
										"'');");
					} else {
						String fileUrl = result.getAbsolutePath();
						fileUrl = "content://com.agila.provider" +
								".image/" + fileUrl;
						WebViewJsExecutor.executeJs(webView,
								"hera.oncomplete(" + quotedId + ", 0," +
										"'" + fileUrl + "');");
					}
				}

				@Override
				public void handleError(boolean fromCache, Call call,
									 Response response,
									 ApiException exception, Exception error) {
					WebViewJsExecutor.executeJs(webView,
							"hera.oncomplete(" + quotedId + ", 1," + "'');");
					//失败
				}
			});
		}

	}

	/*处理和宿主App的相关信息的方法*/

	@JavascriptInterface
	public String getOs() {
		return "android";
	}

	@JavascriptInterface
	public String getAppVersion() {
		return DeviceInfo.getVersionName(BaApp.getAppContext());
	}

	@JavascriptInterface
	public String getOsVersion() {
		return DeviceInfo.getOsVersion();
	}

	@JavascriptInterface
	public String getNetworkStatus() {
		return NetworkUtils.getNetworkType(BaApp.getAppContext());
	}

	@JavascriptInterface
	public boolean isTextOnlyMode() {
		return AppConfig.getInstance().isTextOnly();
	}

	@JavascriptInterface
	public String getLocation() {
		// Location is returned only when both stored coordinates are non-empty, as a JSON object
		// with lat and lng strings; otherwise the result is an empty string.
		String longitude = NewsPreferences.getStringOrDefault("lng", "");
		String latitude = NewsPreferences.getStringOrDefault("lat", "");
		String locationJson = "";
		if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("lat", latitude);
				jsonObject.putOpt("lng", longitude);
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
			locationJson = jsonObject.toString();
			locationJson = TextUtils.isEmpty(locationJson) ? ""
					: locationJson;
		}
		return locationJson;
	}

	@JavascriptInterface
	public String loadConfig(String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		String data = "";
		// __width__ is not read from preferences: the current screen width is returned as a
		// decimal string, e.g. 360 gives "360".
		if (TextUtils.equals(key, "__width__")) {
			//传宿主的宽度
			return data + AppConfig.getInstance().getScreenWidth();
		}
		return AppPreferences.getInstance().getString(key, "");
	}

	/**
	 * 由 js 保存配置，value 的长度需小于 1024；
	 * key 为 __width__ 时设置宿主的宽度，否则保存到 Preference 中
	 *
	 * @param key   js 保存的 key
	 * @param value js 保存的 value
	 */
	@JavascriptInterface
	public void saveConfig(String key, String value) {
		// Empty keys or values, and values of 1024 characters or more, are dropped silently; 1023
		// characters is the longest value stored.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			if (value.length() < 1024) {
				// __width__ is never written to preferences. It only updates AppConfig, with 0 as
				// the parse default, and only in a width-synced news detail page.
				if (!TextUtils.equals(key, "__width__")) {
					//非系统的宽去 Preference 保存
					AppPreferences.getInstance().setString(key, value);
				} else {
					//跟宿主相关的不需要 Preference 保存
					if (widthSyncEnabled && NEWS_DETAIL == pageType) {
						AppConfig.getInstance().setScreenWidth(
								ConvertUtils.parseInt(value, 0));
					}
				}
			}
		}
	}

	@JavascriptInterface
	public void onDeviceReady(String data) {
		//只有开启宽度同步的新闻详情页才使用 data 中的 width
		if (!TextUtils.isEmpty(data) && widthSyncEnabled){
			if (NEWS_DETAIL == pageType) {
				try {
					// A missing or non-integer width field yields 0, which is still passed to
					// setScreenWidth.
					JSONObject jsonObject = new JSONObject(data);
					int width = jsonObject.optInt("width", 0);
					AppConfig.getInstance().setScreenWidth(width);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@JavascriptInterface
	public ArticleJsInterface getArticle() {
		// A new ArticleJsInterface is made on every call, each taking its own reference to the
		// host's current news detail. Returns null when no ArticleHost was given.
		return articleHost == null ? null : new
				ArticleJsInterface(articleHost);
	}

	/**
	 *
	 * @param videoId  视频的id
	 */
	@JavascriptInterface
	public void playYoutubeVideo(String videoId){
		// Ignored when this instance was built with the Activity constructor.
		if(articleHost!=null){
			articleHost.playVideo(videoId);
		}
	}
}
