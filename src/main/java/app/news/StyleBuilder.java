/*
 * Fluent builder for a StyleConfig: each setter writes one field of a single config created with
 * the builder and returns the builder for chaining. build hands back that same instance rather
 * than a copy, so setters called after build still change it, and fields that are never set keep
 * StyleConfig's own defaults. Instances come only from create, since the constructor is private.
 */
package app.news;

/**
 * 样式构造类
 */
public class StyleBuilder {

    private StyleBuilder() {

    }

    private StyleConfig config = new StyleConfig();

    public static StyleBuilder create() {
        return new StyleBuilder();
    }

    public StyleBuilder setStyleType(int styleType) {
        config.styleType = styleType;
        return this;
    }

    public StyleBuilder setShowMore(boolean showMore) {
        config.showMore = showMore;
        return this;
    }

    public StyleBuilder setTitleRes(int titleRes) {
        config.titleRes = titleRes;
        return this;
    }

    public StyleBuilder setCompact(boolean compact) {
        config.compact = compact;
        return this;
    }

    public StyleConfig build() {
        return config;
    }

    public StyleBuilder setIconRes(int iconRes) {
        config.iconRes = iconRes;
        return this;
    }

    public StyleBuilder setSpanSize(int spanSize) {
        config.spanSize = spanSize;
        return this;
    }
}
