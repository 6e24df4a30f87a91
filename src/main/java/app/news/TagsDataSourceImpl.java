/*
 * Loads interest tags from the server and passes them to the presenter contract. When the request
 * fails, it builds tags from channel source 1 instead. saveTags posts a non-empty selection as
 * JSON and ignores the response.
 */
package app.news;

import android.text.TextUtils;

import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.bean.tag.InterestBean;
import com.lantato.banews.bean.tag.Tags;

import java.util.ArrayList;
import java.util.List;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

public class TagsDataSourceImpl implements TagsDataSource {
    private TagsPresenterContract view;

    public TagsDataSourceImpl(TagsPresenterContract view) {
        this.view = view;
    }

    @Override
    public void loadTags() {
        ApiRequests.fetchInterest(new GsonCallback<Tags>(BaApp.getAppContext(), Tags.class) {
            @Override
            public void onSuccess(boolean fromCache, Tags t, Request request, Response response) {
                // A null body produces no showTags call at all.
                if (null != view && null != t) {
                    view.showTags(t.mData);
                }
            }

            @Override
            public void handleError(boolean fromCache, Call call, Response response, ApiException apiException, Exception e) {
                // After the base error handling, channels become tags one for one, name to tag and
                // id to id. Example: a channel named A with id 3 gives a tag A with id 3. Null or
                // empty channels give showTags(null).
                super.handleError(fromCache, call, response, apiException, e);
                if (null != view) {
                    List<NewsChannelBean> channels =
                            ChannelDataFactory
                                    .getInstance()
                                    .getChannelSource(1)
                                    .loadChannels(BaApp.getAppContext());
                    if (CollectionUtils.isEmpty(channels)) {
                        view.showTags(null);
                    } else {
                        List<InterestBean> list = new ArrayList<>();
                        for (int i = 0, count = channels.size(); i < count; ++i) {
                            NewsChannelBean channel = channels.get(i);
                            InterestBean bean = new InterestBean();
                            bean.tag = channel.name;
                            bean.id = channel.id;
                            list.add(bean);
                        }
                        view.showTags(list);
                    }
                }
            }
        });
    }

    @Override
    public void saveTags(List<InterestBean> list) {
        // A null or empty list sends nothing, and so does serialization that yields empty JSON.
        if (!CollectionUtils.isEmpty(list)) {
            Tags tags = new Tags();
            tags.mData = list;
            String json = new JsonHelper<Tags>().toJson(tags);
            if (!TextUtils.isEmpty(json)) {
                ApiRequests.postInterest(json, new StringCallback(BaApp.getAppContext()) {
                    @Override
                    public void onSuccess(boolean fromCache, String t, Request request, Response response) {
                    }
                });
            }
        }
    }
}
