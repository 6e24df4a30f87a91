/*
 * Holds the server addresses for the whole process. Each getter returns its set value when there
 * is one; otherwise it derives a value from the base URL, which is read from resources once and
 * then cached. The log and referrer defaults are built on every call, so setting the news URL
 * later moves them too.
 */
package app.news;

/**
 * The server URLs. The base URL is the setting R.string.server_url until the start-up answer
 * (AppBean.interfaces) sets it; the log and referrer URLs default to paths under the base URL.
 */
public class ServerConfig {

    private static ServerConfig instance;

    private String serverUrl;
    private String newsUrl;
    private String logUrl;
    private String monitorUrl;
    private String referrerUrl;

    private ServerConfig() {
    }

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }

    /**
     * A set news URL takes precedence. The resource default is read only the first time it is
     * needed, then kept in serverUrl.
     */
    String getNewsUrl() {
        if (newsUrl != null) {
            return newsUrl;
        }
        if (serverUrl == null) {
            serverUrl = DownloadFactory.getInstance().getContext().getString(R.string.server_url);
        }
        return serverUrl;
    }

    public String getLogUrl() {
        // With base URL B, the default is B followed by "/log/events".
        return logUrl != null ? logUrl : getNewsUrl() + "/log/events";
    }

    String getReferrerUrl() {
        return referrerUrl != null ? referrerUrl : getNewsUrl() + "/log/referrer";
    }
}
