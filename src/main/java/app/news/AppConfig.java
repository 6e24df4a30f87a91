/*
 * Single process-wide holder of display numbers, text size, image mode, login, update and
 * offline-pack settings. Most getters read and most setters write preference keys on every call,
 * so values survive restarts and nothing is cached here. Only the reported web width and the
 * finishing flag live in memory, and both reset with the process.
 */
package app.news;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lantato.banews.bean.app.Update;

/**
 * The app's run-time settings and state. What must outlive the process is kept in the app's
 * preferences: settings and the login in NewsPreferences, server-given values in AppPreferences.
 */
public class AppConfig {

    /**
     * Summary text size in sp and web text zoom in percent, by text size index (0 small to 3
     * extra large, the GSeekBar stages).
     */
    private static final float[] TEXT_SIZES = {14f, 16f, 18f, 20f};
    /**
     * Index-aligned with TEXT_SIZES: index 2 gives 18 sp summaries and 115% web zoom.
     */
    private static final int[] TEXT_ZOOMS = {85, 100, 115, 130};
    /**
     * WebView's default font size in sp, which the text zoom scales.
     */
    private static final float WEB_TEXT_SIZE = 16f;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AppConfig instance;

    /**
     * The host width a web page reported, in CSS pixels; 0 until one does.
     */
    private int syncedScreenWidth = 0;
    /**
     * True once the user has confirmed leaving the app with the double back press.
     */
    private boolean finishing = false;

    private AppConfig() {
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two instances.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public int getScreenWidth(Context context) {
        // Physical pixels of the given context's display, unlike getScreenWidth(), which answers
        // in dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width given to web pages: the one a page reported, else the screen width in dp.
     */
    public int getScreenWidth() {
        if (syncedScreenWidth > 0) {
            return syncedScreenWidth;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Divides pixels by density, e.g. 1080 px at density 3.0 gives 360 dp. It uses the system
        // resources, so it needs no context.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public void setScreenWidth(int width) {
        // A width of 0 or less makes getScreenWidth fall back to the screen-based value.
        syncedScreenWidth = width;
    }

    /**
     * 0 to 3, default 1.
     */
    public int getTextSizeIndex() {
        int index = NewsPreferences.getInt("text_size", 1);
        // A stored value outside 0 to 3, e.g. 7, falls back to 1 instead of indexing past the
        // arrays.
        return index < 0 || index >= TEXT_SIZES.length ? 1 : index;
    }

    public void setTextSizeIndex(int index) {
        // Stored unchecked; getTextSizeIndex guards the range when reading.
        NewsPreferences.putInt("text_size", index);
    }

    /**
     * Text size of list summaries, in sp.
     */
    public float getTextSize() {
        return TEXT_SIZES[getTextSizeIndex()];
    }

    /**
     * Text zoom of the article page, in percent.
     */
    public int getTextZoom() {
        return TEXT_ZOOMS[getTextSizeIndex()];
    }

    /**
     * Text size of article text at the current zoom, in sp.
     */
    public float getNewsTextSize() {
        // Scales the 16 sp default by the zoom, e.g. index 2 gives 16 × 115 / 100 = 18.4 sp.
        return WEB_TEXT_SIZE * getTextZoom() / 100f;
    }

    /**
     * The name of the current text size, e.g. "Normal".
     */
    public String getNewsSizeText() {
        // Uses the same 0 to 3 index, so the string array needs at least four entries.
        return appContext().getResources().getStringArray(R.array.text_size_names)[getTextSizeIndex()];
    }

    /**
     * The low-data switch of the settings screen, stored as "load_image": true means images are
     * not loaded.
     */
    public boolean isLoadImage() {
        return NewsPreferences.getBoolean("load_image", false);
    }

    public void setLoadImage(boolean loadImage) {
        NewsPreferences.putBoolean("load_image", loadImage);
    }

    public boolean shouldSkipImage() {
        // shouldSkipImage, isNoPhotoMode and isTextOnly all return the same stored switch as
        // isLoadImage.
        return isLoadImage();
    }

    public boolean isNoPhotoMode() {
        return isLoadImage();
    }

    public boolean isTextOnly() {
        return isLoadImage();
    }

    public boolean isLoggedIn() {
        // Reads l_login with a default of false, so a fresh install starts logged out.
        return NewsPreferences.getBoolean("l_login", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        NewsPreferences.putBoolean("l_login", loggedIn);
    }

    public String getUserId() {
        // Stored under l_id beside the login flag; setLoggedIn does not clear it.
        return NewsPreferences.getString("l_id");
    }

    public void setUserId(String userId) {
        NewsPreferences.putString("l_id", userId);
    }

    /**
     * Keeps the update the server offers; null (no update info) keeps the last one.
     */
    public void setUpdate(Update update) {
        // Writes the URL and the version code together, so they always describe the same update.
        if (update != null) {
            AppPreferences.getInstance().setString("u_url", update.updateUrl);
            AppPreferences.getInstance().setLong("u_avc", update.code);
        }
    }

    public String getUpdateUrl() {
        return AppPreferences.getInstance().getString("u_url", "");
    }

    /**
     * The version code of the newest release, 0 while unknown.
     */
    public long getLatestVersionCode() {
        return AppPreferences.getInstance().getLong("u_avc", 0);
    }

    /**
     * Returns from a news detail counted for the update dialog.
     */
    public int getDetailCount() {
        return NewsPreferences.getInt("u_d_c", 0);
    }

    public void setDetailCount(int count) {
        NewsPreferences.putInt("u_d_c", count);
    }

    /**
     * Launches counted for the update dialog's second showing (DailyLimitCondition).
     */
    public int getLaunchCount() {
        return NewsPreferences.getInt("u_l_c", 0);
    }

    public void setLaunchCount(int count) {
        NewsPreferences.putInt("u_l_c", count);
    }

    /**
     * A channel found stale (an hour without refresh) means the user came back to the app: it
     * counts as a launch.
     */
    public void onRefreshExpired() {
        // Reads, adds one and writes back: a count of 4 becomes 5.
        setLaunchCount(getLaunchCount() + 1);
    }

    /**
     * The offline pack version being downloaded; "o_d_v" takes it once the pack is unzipped.
     */
    public int getOfflineVersion() {
        return AppPreferences.getInstance().getInt("o_d_n", 0);
    }

    public void setOfflineVersion(int version) {
        AppPreferences.getInstance().setInt("o_d_n", version);
    }

    /**
     * How many article images to fetch before the page shows: the "preload" count of the
     * server's start-up config, stored as "f_a_c".
     */
    public int getInitImageCount() {
        return AppPreferences.getInstance().getInt("f_a_c", 0);
    }

    public void setFinishing(boolean finishing) {
        // Kept only in memory, so it starts false in every new process.
        this.finishing = finishing;
    }

    /**
     * The experiment flag of the last news list, sent with every event.
     */
    public String getAbFlag() {
        return AppPreferences.getInstance().getString("abflag", "");
    }

    public void setAbFlag(String abFlag) {
        // Each call overwrites it, so events carry the flag of whichever list set it last.
        AppPreferences.getInstance().setString("abflag", abFlag);
    }

    /**
     * The id the app's event sessions are sent under: its package name.
     */
    public String getAppId() {
        return appContext().getPackageName();
    }

    /**
     * The application context BaApp hands to DownloadFactory at start, in every process.
     */
    private static Context appContext() {
        return DownloadFactory.getInstance().getContext();
    }

    /**
     * The directory for files web pages ask to cache, "" without external storage.
     */
    public String getCacheDir(Context context) {
        return FileUtils.getNewsCacheDir(context);
    }
}
