/*
 * Runs a JavaScript snippet in a BaWebView by loading a javascript: URL on the main thread.
 */
package app.news;

import android.text.TextUtils;

import com.lantato.banews.widget.BaWebView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class WebViewJsExecutor {

    public static void executeJs(final BaWebView webView, final String jsMethod) {
        // A null view or an empty snippet does nothing.
        if (webView != null && !TextUtils.isEmpty(jsMethod)) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // The javascript: prefix makes loadUrl run the snippet in the current page
                    // instead of navigating away.
                    webView.loadUrl("javascript:" + jsMethod);
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }
}
