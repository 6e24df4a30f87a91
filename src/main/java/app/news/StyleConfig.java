package app.news;

import com.lantato.banews.bean.IBaseStyle;

/**
 * 新闻样式配置
 */
public class StyleConfig implements IBaseStyle {

    public int styleType;//样式类型
    public int titleRes, iconRes;//标题和图标资源id
    public int offset = 0;//初始下标
    public boolean showMore = true;//是否显示右边的更多
    public boolean compact = false;//紧凑模式
    /**
     * No builder setter exists, so this stays 0 unless it is written directly.
     */
    public int spacing;
    public int spanSize = 23;//所占列数
    public boolean showHeader, showFooter;// header and footer rows of the section
    public int headerType, footerType;// their view types

    @Override
    public int getStyle() {
        // A config's style is its section type.
        return styleType;
    }
}
