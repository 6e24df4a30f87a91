/*
 * Loading view that displays a list of interest tags.
 */
package app.news;

import com.lantato.banews.bean.tag.InterestBean;

import java.util.List;

public interface TagListView extends LoadingView {
    void showTags(List<InterestBean> lst);
}
