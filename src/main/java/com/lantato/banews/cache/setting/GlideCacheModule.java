/*
 * Configures Glide to fetch images through one shared OkHttp client, keeps a disk cache, and
 * reports download progress per image URL. The client's interceptor wraps each response body in
 * ProgressResponseBody, whose source counts bytes as Glide reads them and reports to
 * ProgressDispatcher. The dispatcher looks up the DownloadProgressListener registered for that URL
 * through addListener, throttles updates by the listener's scale and posts them to the main
 * thread. The listener and percent maps are static and shared by every request; an entry is
 * dropped once its body is fully read, or through removeListener.
 */
package com.lantato.banews.cache.setting;

import okio.BufferedSource;
import okhttp3.OkHttpClient;
import okio.ForwardingSource;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Source;
import okio.Okio;
import okio.Buffer;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * @Description -- Glide 缓存加载
 */
public class GlideCacheModule implements GlideModule {

    /**
     * One client is built at class load and shared by registerComponents and loaderFactory, so
     * every request Glide makes through either passes the same progress interceptor.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(createProgressInterceptor(new ProgressDispatcher()))
            .build();
    private static OkHttpUrlLoader loaderFactory = new OkHttpUrlLoader(httpClient);

    private static Interceptor createProgressInterceptor(final ImageProgressListener listener) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // Only the body is replaced; status and headers are kept. Progress is keyed by the
                // URL of the request as sent, which is the string addListener must match.
                return response.newBuilder()
                        .body(new ProgressResponseBody(request.url(), response.body(), listener))
                        .build();
            }
        };
    }

    /**
     * @return glide的httploader的工厂
     */
    public static OkHttpUrlLoader getLoaderFactory() {
        return loaderFactory;
    }

    /**
     * 移除一个正在监听中的图片链接
     */
    public static void removeListener(String url) {
        // Also clears the cached percent for the URL, so a later download of the same URL starts
        // dispatching afresh.
        ProgressDispatcher.removeListener(url);
    }

    /**
     * 添加一个待监听的图片链接及其进度回调
     */
    public static void addListener(String url, DownloadProgressListener listener) {
        // A second call for the same URL replaces the earlier listener; the percent cache is left
        // as it is.
        ProgressDispatcher.addListener(url, listener);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        //在这里可以替换glide库中得某些细节
        //glide本身已经有httpClient，这里直接用okhttp3替换掉
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(httpClient));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The disk cache lives in the app's internal cache directory under "news", capped at 250 *
        // 1024 * 1024 bytes (250 MB).
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "news", 250 * 1024 * 1024));
    }

    static class ProgressResponseBody extends ResponseBody {

        private final HttpUrl url;
        private final ImageProgressListener listener;
        private final ResponseBody body;

        /**
         * Created lazily in source() and reused, so the byte counter in wrapSource is shared by
         * all reads of this body.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody body, ImageProgressListener listener) {
            this.url = url;
            this.body = body;
            this.listener = listener;

        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total kept per wrapped source, which means per response body.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);

                    long fullLength = body.contentLength();
                    // At end of stream the total is set to the full length, so the final callback
                    // reports completion even if the counted bytes fell short.
                    if (bytesRead == -1) { // this source is exhausted
                        totalBytesRead = fullLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }
                    // Called after every read, including the final -1 read; throttling is left to
                    // the dispatcher.
                    listener.onImageProgress(url, totalBytesRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }

    interface ImageProgressListener {
        void onImageProgress(HttpUrl url, long bytesRead, long totalBytes);
    }

    static class ProgressDispatcher implements ImageProgressListener {
        //listeners是图片链接的集合
        private static final Map<String, DownloadProgressListener> listeners = new ConcurrentHashMap<>();
        //缓存百分比
        private static final Map<String, Long> lastPercents = new ConcurrentHashMap<>();
        /**
         * Bound to the main looper so onDownloadProgress always runs on the UI thread, whichever
         * thread reads the body.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());


        ProgressDispatcher() {
        }

        static void removeListener(String url) {
            listeners.remove(url);
            lastPercents.remove(url);
        }

        static void addListener(String url, DownloadProgressListener listener) {
            listeners.put(url, listener);
        }

        private boolean shouldDispatch(String url, long bytesRead, long totalBytes, float granularityPercentage) {
            // Zero granularity always dispatches, and so do zero bytes read and a complete read,
            // so listeners always see the start and the end.
            if (granularityPercentage == 0 || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }

            Long lastPercent = lastPercents.get(url);
            // Converts progress to a bucket number. With granularity 5, 37 of 200 bytes gives 100
            // * 37 / 200 / 5 = 3.7, truncated to bucket 3; the next dispatch happens only when the
            // bucket becomes 4, at 20%.
            long percent = (long) (100f * bytesRead / totalBytes / granularityPercentage);

            // Progress in the same bucket as the last dispatch produces no UI update.
            if (lastPercent != null && percent == lastPercent) {
                return false;
            }

            lastPercents.put(url, percent);
            return true;
        }

        @Override
        public void onImageProgress(HttpUrl url, long bytesRead, long totalBytes) {
            String key = url.toString();
            final DownloadProgressListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }

            // Once the total is reached, the listener and its percent are removed before
            // dispatching, but the local reference still gets this last update. Later reads for
            // the URL find no listener and return early.
            if (totalBytes <= bytesRead) {
                removeListener(key);
            }
            //判断是否需要通知更新UI
            if (shouldDispatch(key, bytesRead, totalBytes, listener.getScale())) {
                // bytesRead and totalBytes are effectively final parameters, captured by the
                // Runnable for the main-thread call.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadProgress(bytesRead, totalBytes);
                    }
                });
            }
        }
    }

    /**
     * 图片实时进度回调接口
     */
    public interface DownloadProgressListener {
        /**
         * 每回调几个百分号更新一次界面
         */
        float getScale();

        /**
         * 进度回调
         */
        void onDownloadProgress(long bytesRead, long totalBytes);
    }
}
