/*
 * Checks a server-advertised offline data version against the stored installed version and, when
 * it is newer, fetches the package metadata, downloads the zip and unpacks it. The md5 and url
 * from the response are stored in preferences, and AppConfig records the pending version. After
 * download, the file's md5 must match the stored one before unzipping, and only a successful unzip
 * records the version as installed, so any failure leaves the old version and the next check tries
 * again.
 */
package app.news;

import android.text.TextUtils;

import com.lantato.banews.app.BaApp;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public class OfflineDataUpdater {

    public static void checkUpdate(final int version) {
        // Nothing happens when the requested version is not greater than the installed one, which
        // defaults to 0.
        if (version > AppPreferences.getInstance().getInt("o_d_v", 0)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    // The fetch runs inside Observable.create on the io scheduler; only empty or
                    // invalid responses complete the subscriber, and the subscriber ignores all
                    // signals.
                    ApiRequests.fetchPackage(version, new StringCallback(BaApp.getAppContext(), true){
                        @Override
                        public void onSuccess(boolean fromCache, String content, Request request, Response response) {
                            if (TextUtils.isEmpty(content)) {
                                subscriber.onCompleted();
                            } else {
                                try {
                                    JSONObject resp = new JSONObject(content);
                                    String md5 = resp.optString("md5", "");
                                    String url = resp.optString("url", "");
                                    // A missing md5 or url ends the check without storing
                                    // anything, so the installed version stays unchanged.
                                    if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
                                        subscriber.onCompleted();
                                    } else {
                                        // write md5 to app preferences
                                        AppPreferences.getInstance().setString("o_d_m", md5);
                                        // The url is written to preferences, but the download
                                        // below reads neither it nor the md5 directly; the md5 is
                                        // read back after the download for comparison.
                                        AppPreferences.getInstance().setString("o_d_u", url);
                                        // write new offline data version
                                        AppConfig.getInstance().setOfflineVersion(version);
                                        // do download
                                        downloadOfflineData();
                                    }
                                } catch (JSONException e) {
                                    subscriber.onCompleted();
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {

                        }
                    });
        }
    }

    /**
     * Despite its name, this returns the md5 of nba.zip in the zip directory, or "" when the
     * directory is unset or the file is missing.
     */
    private static String readLocalZipContent() {
        String zipFilePath = BaApp.getZipDir();
        String result = "";
        if (TextUtils.isEmpty(zipFilePath)) {
            result = "";
        } else {
            File file = new File(zipFilePath, "nba.zip");
            if (file.exists()) {
                result = Md5Utils.md5OfFile(file);
            } else {
                result = "";
            }
        }
        return result;
    }

    private static void downloadOfflineData() {
        String zipPath = BaApp.getZipDir();
        String targetPath = BaApp.getOfflineDataDir();
        // Both the zip directory and the extraction target must be known, or no download starts.
        if (!TextUtils.isEmpty(zipPath) &&
                !TextUtils.isEmpty(targetPath)) {
            ApiRequests.downloadUpdate(new DownloadCallback(zipPath, "nba.zip") {
                @Override
                public void handleError(boolean fromCache, Call call, Response response, ApiException exception, Exception global) {
                }

                @Override
                public void onSuccess(boolean fromCache, File file, Request request, Response response) {
                    if (file != null && file.exists()) {
                        String md5 = AppPreferences.getInstance().getString("o_d_m", "");
                        String localMd5 = readLocalZipContent();
                        // An empty expected or computed md5 skips the unzip and leaves the file in
                        // place.
                        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(localMd5)) {
                            if (TextUtils.equals(md5, localMd5)) {
                                int unzipResult = ZipUtils.unzip(file, targetPath);
                                // Only an unzip result of 1 promotes the pending version from
                                // AppConfig to the installed version in preferences.
                                if (unzipResult == 1) {
                                    AppPreferences.getInstance().setInt("o_d_v", AppConfig.getInstance().getOfflineVersion());
                                }
                                // The zip is deleted whenever the checksums match, even if the
                                // unzip did not return 1.
                                file.delete();
                            }
                        }
                    }
                }
            });
        }
    }
}
