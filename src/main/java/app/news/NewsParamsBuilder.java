/*
 * Collects query fields for news requests into one HttpParams. Each with-method stores one key and
 * returns the same builder, so calls chain. getParams returns the builder's own params object, so
 * a later with-call still changes what the caller holds.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;

/**
 * Builds the HttpParams of list, detail, comment and search requests.
 */
public class NewsParamsBuilder {

    /**
     * One params object per builder, so use a new builder for each request.
     */
    private final HttpParams params = new HttpParams();

    public static NewsParamsBuilder create() {
        return new NewsParamsBuilder();
    }

    public NewsParamsBuilder withChannelId(String channelId) {
        params.put("channel_id", channelId);
        return this;
    }

    public NewsParamsBuilder withTab(String tab) {
        params.put("tab", tab);
        return this;
    }

    /**
     * Asks for the items older than those already served.
     */
    public NewsParamsBuilder withOlderOrder() {
        // Uses the same "prefer" key as withPrefer; it is withPrefer("older").
        params.put("prefer", "older");
        return this;
    }

    public NewsParamsBuilder withNewsId(String newsId) {
        params.put("news_id", newsId);
        return this;
    }

    public NewsParamsBuilder withLastId(String lastId) {
        params.put("last_id", lastId);
        return this;
    }

    public NewsParamsBuilder withPrefer(String prefer) {
        params.put("prefer", prefer);
        return this;
    }

    public NewsParamsBuilder withPage(String page) {
        // The page number goes out under the key "pn". Page and size arrive as strings already
        // formatted by the caller.
        params.put("pn", page);
        return this;
    }

    public NewsParamsBuilder withSize(String size) {
        params.put("size", size);
        return this;
    }

    public NewsParamsBuilder withFrom(String from) {
        params.put("from", from);
        return this;
    }

    public NewsParamsBuilder withWords(String words) {
        params.put("words", words);
        return this;
    }

    public NewsParamsBuilder withSource(String source) {
        params.put("source", source);
        return this;
    }

    public HttpParams getParams() {
        return params;
    }
}
