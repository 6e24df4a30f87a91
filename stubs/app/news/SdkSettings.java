// Stand-in for the attribution SDK's settings (AppsFlyer's, renamed here; not served): only the
// debug flag the app sets.
package app.news;

public class SdkSettings {

    private static SdkSettings instance;

    private boolean debug;

    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
