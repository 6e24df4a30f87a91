package com.lantato.banews.cache.setting;

import app.news.ApiBufferedSource;
import app.news.ApiClient;
import app.news.ApiForwardingSource;
import app.news.ApiHeader;
import app.news.ApiInterceptor;
import app.news.ApiMediaType;
import app.news.ApiResponse;
import app.news.ApiResponseBody;
import app.news.ApiSource;
import app.news.ApiSources;
import app.news.ByteCollector;
import app.news.DiskCacheFactory;
import app.news.FragmentHelper;
import app.news.HttpLoaderFactory;
import app.news.ImageLoaderBuilder;
import app.news.ImageModule;
import app.news.ImageUrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * @Description -- Glide 缓存加载
 */
public class GlideCacheModule implements ImageModule {

    private static ApiClient httpClient = new ApiClient.Builder()
            .addInterceptor(createProgressInterceptor(new ProgressDispatcher()))
            .build();
    private static HttpLoaderFactory loaderFactory = new HttpLoaderFactory(httpClient);

    private static ApiInterceptor createProgressInterceptor(final ImageProgressListener listener) {
        return new ApiInterceptor() {
            @Override
            public ApiHeader intercept(ApiInterceptor.Chain chain) throws IOException {
                ApiResponse request = chain.request();
                ApiHeader response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(request.url(), response.body(), listener))
                        .build();
            }
        };
    }

    /**
     * @return glide的httploader的工厂
     */
    public static HttpLoaderFactory getLoaderFactory() {
        return loaderFactory;
    }

    /**
     * 移除一个正在监听中的图片链接
     */
    public static void removeListener(String url) {
        ProgressDispatcher.removeListener(url);
    }

    /**
     * 添加一个待监听的图片链接及其进度回调
     */
    public static void addListener(String url, DownloadProgressListener listener) {
        ProgressDispatcher.addListener(url, listener);
    }

    @Override
    public void registerComponents(Context context, FragmentHelper fragmentHelper) {
        //在这里可以替换glide库中得某些细节
        //glide本身已经有httpClient，这里直接用okhttp3替换掉
        fragmentHelper.register(ImageUrl.class, InputStream.class, new HttpLoaderFactory.Factory(httpClient));
    }

    @Override
    public void applyOptions(Context context, ImageLoaderBuilder imageLoaderBuilder) {
        imageLoaderBuilder.setDiskCache(new DiskCacheFactory(context, "news", 250 * 1024 * 1024));
    }

    static class ProgressResponseBody extends ApiResponseBody {

        private final HttpUrl url;
        private final ImageProgressListener listener;
        private final ApiResponseBody body;

        private ApiBufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ApiResponseBody body, ImageProgressListener listener) {
            this.url = url;
            this.body = body;
            this.listener = listener;

        }

        @Override
        public ApiMediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public ApiBufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = ApiSources.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private ApiSource wrapSource(ApiSource source) {
            return new ApiForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(ByteCollector sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);

                    long fullLength = body.contentLength();
                    if (bytesRead == -1) { // this source is exhausted
                        totalBytesRead = fullLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }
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
        private static final Map<String, DownloadProgressListener> listeners = new HashMap<>();
        //缓存百分比
        private static final Map<String, Long> lastPercents = new HashMap<>();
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
            if (granularityPercentage == 0 || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }

            Long lastPercent = lastPercents.get(url);
            long percent = (long) (100f * bytesRead / totalBytes / granularityPercentage);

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

            if (totalBytes <= bytesRead) {
                removeListener(key);
            }
            //判断是否需要通知更新UI
            if (shouldDispatch(key, bytesRead, totalBytes, listener.getScale())) {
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
