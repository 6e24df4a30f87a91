/*
 * Builds a plain-text share intent and opens the system chooser. The detail overload first copies
 * the title, link, channel and first image into a ShareInfo; both overloads then meet in the
 * ShareInfo overload.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantato.banews.bean.news.detail.NewsDetailBean;

/**
 * Shares a news item through the system share sheet: the title as subject, the title and the
 * share link as text.
 */
public class ShareHelper {

    public static void share(Context context, NewsDetailBean detail) {
        if (context == null || detail == null) {
            return;
        }
        ShareInfo info = new ShareInfo();
        info.title = detail.title;
        info.url = detail.share_url;
        info.channelId = detail.channelId;
        // Only the first image is taken; an empty list leaves imageUrl unset.
        if (!CollectionUtils.isEmpty(detail.mNewsDetailImageBeans)) {
            info.imageUrl = detail.mNewsDetailImageBeans.get(0).src;
        }
        share(context, info);
    }

    public static void share(Context context, ShareInfo info) {
        if (context == null || info == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(info.title)) {
            text.append(info.title);
        }
        if (!TextUtils.isEmpty(info.content)) {
            // Parts are joined by newlines and empty parts are skipped: title T and url U with no
            // content give "T\nU".
            if (text.length() > 0) text.append('\n');
            text.append(info.content);
        }
        if (!TextUtils.isEmpty(info.url)) {
            if (text.length() > 0) text.append('\n');
            text.append(info.url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(info.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an activity needs NEW_TASK; an Activity
        // starts the chooser in its own task.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
