/*
 * Sends the user to a store page through VIEW intents started with NEW_TASK, so a context that is
 * not an activity also works. Each failed launch falls back once and ends in a default toast.
 */
package app.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the app's store page, to rate it or to get an update.
 */
public class ScoreHelper {
    private static final String MARKET_PACKAGE = "com.android.vending";

    /**
     * Opens the given update url; an empty url opens this app's store page instead.
     */
    public static void openMarket(Context context, String url) {
        // A null url and an empty url both count as no url.
        if (TextUtils.isEmpty(url)) {
            openAppStore(context);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showDefaultToast();
        }
    }

    /**
     * Opens this app's page in the store app, or in the browser when the store app is missing.
     */
    public static void openAppStore(Context context) {
        String packageName = context.getPackageName();
        // The market scheme, together with setPackage, limits the intent to the store app. When
        // that app is missing, ActivityNotFoundException leads to the web page below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(MARKET_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
                ToastUtils.showDefaultToast();
            }
        }
    }
}
