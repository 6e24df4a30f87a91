/*
 * Plain holder of share fields: content, title, url, image url and channel id.
 */
package app.news;

public class ShareInfo {
    public String content, title, url, imageUrl;
    public String channelId;
}
