/*
 * WebView chrome client whose console hook simply defers to WebChromeClient's default handling and
 * return value.
 */
package app.news;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class ConsoleLogChromeClient extends WebChromeClient {

    public ConsoleLogChromeClient() {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
