/*
 * Pairs a list of styled items with a StyleConfig chosen by an int section type. Both constructors
 * build the config through buildConfig with a fresh StyleBuilder, and the three-argument one then
 * overwrites offset. buildConfig always records the type as styleType; it gives types 1 to 5 a
 * title, an icon, show-more and a span of 23, and turns show-more off for every other type.
 * buildConfig is protected and runs inside the constructor, so an override executes before a
 * subclass's own field initialisers.
 */
package app.news;

import com.lantato.banews.R;
import com.lantato.banews.bean.IBaseStyle;

import java.util.List;

public class StyleSection<T extends IBaseStyle> {

    public StyleConfig styleConfig;
    public List<T> items;

    public StyleSection(int type, List<T> items) {
        styleConfig = buildConfig(type, StyleBuilder.create());
        this.items = items;
    }

    public StyleSection(int type, List<T> items, int offset) {
        styleConfig = buildConfig(type, StyleBuilder.create());
        // Set after buildConfig, so this offset wins over any value an override sets there.
        styleConfig.offset = offset;
        this.items = items;
    }

    /**
     * 构建StyleConfig
     */
    protected StyleConfig buildConfig(int sectionType, StyleBuilder builder) {
        builder.setStyleType(sectionType);
        switch (sectionType) {
            case 1:
            // Types 1 and 2 share the recommendation title and icon.
            case 2:
                builder.setTitleRes(R.string.news_detail_recommend)
                        .setIconRes(R.drawable.icon_article_recommend_small)
                        .setShowMore(true)
                        .setCompact(false)
                        .setSpanSize(23);
                break;
            case 3://热门
                builder.setTitleRes(R.string.hot_comments)
                        .setIconRes(R.drawable.icon_hotcomments)
                        .setShowMore(true)
                        .setCompact(false)
                        .setSpanSize(23);
                break;
            case 4://最近
                builder.setTitleRes(R.string.new_comments)
                        .setIconRes(R.drawable.icon_newcomments)
                        .setShowMore(true)
                        .setCompact(false)
                        .setSpanSize(23);
                break;
            case 5: //新闻评论
                builder.setTitleRes(R.string.news_comment)
                        .setIconRes(R.drawable.icon_article_comments_small)
                        .setShowMore(true)
                        .setCompact(false)
                        .setSpanSize(23);
                break;
            case 6:
            case 9:
            case 10:
                // Types 6, 9 and 10 get no title or icon, so titleRes and iconRes stay 0 and
                // spanSize keeps its default of 23.
                builder.setShowMore(false)
                        .setCompact(false);
                break;
            default:
                builder.setShowMore(false)
                        .setCompact(false);
                // The default case gives the same result as the cases above, so any unlisted type,
                // for example 7, ends up just like 6.
                return builder.build();
        }
        return builder.build();
    }
}
