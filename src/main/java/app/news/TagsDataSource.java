/*
 * Contract for loading interest tags and sending the chosen tags.
 */
package app.news;

import com.lantato.banews.bean.tag.InterestBean;

import java.util.List;

public interface TagsDataSource {

    void loadTags();

    void saveTags(List<InterestBean> list);
}
