/*
 * loadTags and saveTags start the work; showTags receives the list of interests.
 */
package app.news;

import com.lantato.banews.bean.tag.InterestBean;

import java.util.List;

/**
 * Presenter side of tags: forwards load and save and receives the results.
 */
public interface TagsPresenterContract extends Presenter {
    void saveTags(List<InterestBean> list);

    void showTags(List<InterestBean> list);

    void loadTags();
}
