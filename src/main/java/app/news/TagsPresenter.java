/*
 * Connects the tag screen to its data source. The presenter passes itself as the contract, so
 * loadTags results return through showTags to the view; saveTags is forwarded unchanged.
 */
package app.news;

import com.lantato.banews.bean.tag.InterestBean;

import java.util.List;

public class TagsPresenter extends BasePresenter<TagListView, InterestBean> implements TagsPresenterContract {

    private TagsDataSource dataSource;

    public TagsPresenter(TagListView view) {
        super(view);
        this.dataSource = new TagsDataSourceImpl(this);
    }

    @Override
    public void saveTags(List<InterestBean> list) {
        if (null != dataSource) {
            dataSource.saveTags(list);
        }
    }

    @Override
    public void showTags(List<InterestBean> list) {
        // Results that arrive while no view is set are dropped.
        if (null != view) {
            view.showTags(list);
        }
    }

    @Override
    public void loadTags() {
        if (null != dataSource) {
            dataSource.loadTags();
        }
    }
}
