/*
 * Sets up the app process and provides shared paths. The static appContext is assigned in
 * onCreate, so the directory getters return "" until then, and every other class reaching
 * BaApp.getAppContext() depends on that order. SDKs, toasts, the core service and splash lifecycle
 * callbacks start only in the main process. Networking and preferences start in every process.
 * Directories live under the private "agila" dir: "zip" holds downloads and "opera" holds unpacked
 * offline data. Low-memory and trim callbacks drop Glide's in-memory image cache.
 */
package com.lantato.banews.app;

import app.news.AppLogger;
import app.news.AppPreferences;
import app.news.CrashKit;
import app.news.DownloadFactory;
import com.bumptech.glide.Glide;
import app.news.ImageLoader;
import app.news.KitInitializer;
import app.news.NewsPreferences;
import app.news.ProcessUtils;
import app.news.SplashLifecycleCallbacks;
import app.news.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.lantato.banews.module.service.CoreService;

import java.io.File;

public class BaApp extends MultiDexApplication {
    /**
     * Null until onCreate runs. Each path getter checks it and yields "" rather than failing.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAgilaDir() {
        // getDir creates the directory if needed. Its absolute path has no trailing slash, so one
        // is added and callers can append file names directly.
        String parentPath = appContext == null ? "" : appContext.getDir("agila", Context.MODE_PRIVATE).getAbsolutePath();
        if (TextUtils.isEmpty(parentPath)) {
            return "";
        }
        if (!parentPath.endsWith("/")) {
            parentPath += "/";
        }
        return parentPath;
    }

    public static String getOperaDir() {
        String parentPath = getAgilaDir();
        if (TextUtils.isEmpty(parentPath)) {
            return "";
        }
        // Created on demand on each call, so callers never need to create "opera" themselves. An
        // empty agila path returns "" before any file is touched.
        File file = new File(parentPath , "opera");
        if (!file.exists()) {
            file.mkdirs();
        }
        String operaPath = file.getAbsolutePath();
        if (!operaPath.endsWith("/")) {
            operaPath += "/";
        }
        return operaPath;
    }

    /**
     * Where the offline pack nba.zip is downloaded: the "zip" subdirectory of getAgilaDir,
     * ending with "/", or "" whenever getAgilaDir is. It lies outside the opera directory, which
     * unzipping clears.
     */
    public static String getZipDir() {
        String parentPath = getAgilaDir();
        if (TextUtils.isEmpty(parentPath)) {
            return "";
        }
        File file = new File(parentPath, "zip");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Unlike getOperaDir, the slash is appended without a check, since File.getAbsolutePath
        // drops trailing separators.
        return file.getAbsolutePath() + "/";
    }

    /**
     * Where the offline pack is unzipped: the opera directory, whose "nba/" pages are read from
     * there.
     */
    public static String getOfflineDataDir() {
        return getOperaDir();
    }

    private void initFlurry() {
        new FlurryAgent.Builder()
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                    }
                })
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    private void startCoreService() {
        try {
            Intent i = new Intent(this, CoreService.class);
            // Starting the service can throw, for example when the platform refuses background
            // starts. The exception is swallowed so application setup goes on.
            startService(i);
        } catch (Exception e) {
        }
    }

    private void initNetwork() {
        DownloadFactory.init(this);
        // Runs in every process, since it sits outside the main-process branch in onCreate.
        DownloadFactory.getInstance().setConnectTimeout(8000).setReadTimeout(5000).setWriteTimeout(5000);
    }

    private void initReserved() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Matching the process name against the package name tells the main process apart from any
        // extra processes of the app, which skip the SDK and service setup below.
        boolean isMainProcess = "com.lantato.banews".equals(ProcessUtils.getProcessName(this));
        // Assigned before the branch so that secondary processes also have a context.
        appContext = this;
        if (isMainProcess) {
            ToastUtils.init(this);
            initFlurry();
            TwitterAuthConfig authConfig =  new TwitterAuthConfig(
                    "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
            KitInitializer.init(new KitInitializer.Builder(this)
                    .with(new Twitter(authConfig), new CrashKit())
                    .debuggable(false)
                    .build());
            AppLogger.setEnabled(false);
            startCoreService();
            initReserved();
            registerActivityLifecycleCallbacks(new SplashLifecycleCallbacks());
        }
        // These three run in every process, after the main-process block, so the main-process
        // setup above must not rely on them.
        initNetwork();
        NewsPreferences.init(this);
        AppPreferences.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees only the in-memory bitmap cache held through Glide. Disk caches are untouched.
        ImageLoader.clearMemory(Glide.get(this));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The image memory cache is cleared at every trim level, not only severe ones.
        ImageLoader.clearMemory(Glide.get(this));
    }
}
