/*
 * Abstract base for news detail screens with favorite, comment and share actions. Subclasses must
 * set newsBean, newsId, recyclerView and adapter before calling loadComments or setupLoadMore. The
 * favorite button flips at once in toggleFavorite, which then asks dataPresenter for a server
 * collect or uncollect or a local save or delete. The onCollected, onUncollected, onNewsSaved and
 * onNewsDeleted callbacks then set newsBean.isFavorite and collect_id. Comments live in the
 * comments field: a posted comment is put at the front, and pages from load-more are appended at
 * the end, each time pushing the whole list to the adapter.
 */
package com.lantato.banews.module.gif.ui;

import app.news.AppConfig;
import app.news.CollectionUtils;
import app.news.CommentNotificationView;
import app.news.CommentNotifyListener;
import app.news.CommentPresenterImpl;
import app.news.HomeNewsAdapter;
import app.news.JsonHelper;
import app.news.LoadCallback;
import app.news.NetworkUtils;
import app.news.NewsFavoriteView;
import app.news.NewsFavoritePresenter;
import app.news.NewsParamsBuilder;
import app.news.Presenter;
import app.news.ShareHelper;
import app.news.StyleSection;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.comment.Comments;
import com.lantato.banews.bean.favorite.FavoriteDeleteIds;
import com.lantato.banews.bean.news.detail.NewsDetailBean;
import com.lantato.banews.bean.news.detail.NewsDetailImageBean;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * view,favorite,comments
 */
public abstract class CommentAndFavoriteActivity<T extends Presenter> extends BaseActivity<T> implements CommentNotifyListener, CommentNotificationView, NewsFavoriteView {
    protected ImageView favorButton;
    protected NewsListBean newsBean;
    protected String newsId;
    protected AutoLoadMoreRecyclerView recyclerView;
    protected HomeNewsAdapter adapter;
    /**
     * The comment list shown by the adapter. It is replaced by the first page and then grown by
     * posts and later pages.
     */
    protected Comments comments;
    private ImageView repostButton;

    private void toggleFavorite() {
        // Without an id, a presenter or an item, the click is ignored and the button keeps its
        // state.
        if (TextUtils.isEmpty(newsId) || dataPresenter == null || newsBean == null) {
            return;
        }
        // Computed from the state before the flip: an unselected button means the item is becoming
        // a favorite (1).
        newsBean.isFavorite = !favorButton.isSelected() ? 1 : 0;
        favorButton.setSelected(!favorButton.isSelected());
        if (favorButton.isSelected()) {
            newsBean.style = getFavoriteStyle();
            showToastRes(R.string.favorite_succes);
            // A server collect needs both the network and a login. Otherwise the item is only
            // saved locally.
            if (NetworkUtils.isNetworkAvailable(BaApp.getAppContext()) && AppConfig.getInstance().isLoggedIn()) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("news_id", newsId);
                    jsonObject.putOpt("ctime", newsBean.time);
                } catch (JSONException e) {
                    // If the JSON cannot be built, the item is saved locally instead.
                    dataPresenter.saveNews(newsBean);
                    e.printStackTrace();
                    return;
                }
                // The payload is a one-element JSON array holding the news_id and ctime of this
                // item.
                jsonArray.put(jsonObject);
                String json = jsonArray.toString();
                if (TextUtils.isEmpty(json)) {
                    dataPresenter.saveNews(newsBean);
                } else {
                    dataPresenter.collect(newsId, json);
                }
            } else {
                dataPresenter.saveNews(newsBean);
            }
        } else {
            // A server delete needs a known collect id above 0 and a login. Otherwise only the
            // local copy is deleted.
            if (newsBean.collect_id > 0 && AppConfig.getInstance().isLoggedIn()) {
                FavoriteDeleteIds ids = new FavoriteDeleteIds();
                ids.ids = new ArrayList<>();
                ids.ids.add("" + newsBean.collect_id);
                String json = new JsonHelper<FavoriteDeleteIds>().toJson(ids);
                if (TextUtils.isEmpty(json)) {
                    // An empty payload counts as a failed uncollect, so onUncollected(false)
                    // selects the button again.
                    onUncollected(false);
                } else {
                    dataPresenter.uncollect(json);
                }
            } else {
                dataPresenter.deleteNews(newsBean.id);
            }
        }
    }

    protected abstract void updateCommentCount(int count);

    protected abstract int getFavoriteStyle();

    @Override
    public void onCommentNotified(CommentNotification notify) {
        if (dataModel != null) {
            dataModel.sendComment(new LoadCallback<CommentNotification>() {
                @Override
                public void onStart() {
                    if (commentDialog != null) {
                        commentDialog.setLoading(false, false);
                    }
                }

                @Override
                public void onResult(CommentNotification data) {
                    if (commentDialog != null) {
                        commentDialog.dismiss();
                        commentDialog.setLoading(false, true);
                    }
                    if (data != null) {
                        if (comments == null) {
                            comments = new Comments();
                        }
                        if (CollectionUtils.isEmpty(comments.news)) {
                            comments.news = new ArrayList<>();
                        }
                        // Index 0 puts the new comment first, and updateCommentCount(1) adds one
                        // to the shown total.
                        comments.news.add(0, data);
                        adapter.updateComments(comments);

                        updateCommentCount(1);
                    }
                }
            }, notify);
        }
    }

    @Override
    public void onNewsDeleted(boolean deleted) {
        if (newsBean != null) {
            // When nothing was deleted, collect_id is 1, a positive value, so a later unfavorite
            // goes through the server delete.
            newsBean.isFavorite = deleted ? 0 : 1;
            newsBean.collect_id = deleted ? 0 : 1;
        }
    }

    @Override
    public void onCollected(boolean success, long id) {
        if (newsBean != null && dataPresenter != null) {
            newsBean.isFavorite = 1;
            if (success) {
                // collect_id gets the returned id either way. On failure the item is also saved
                // locally, so it stays a favorite on this device.
                newsBean.collect_id = id;
            } else {
                newsBean.collect_id = id;
                dataPresenter.saveNews(newsBean);
            }
        }
    }

    @Override
    public void onUncollected(boolean uncollected) {
        if (newsBean != null && dataPresenter != null) {
            if (uncollected) {
                newsBean.collect_id = 0;
                // After the server removal succeeds, the local copy is deleted as well.
                dataPresenter.deleteNews(newsBean.id);
            } else {
                // On failure the favorite state and the button are set back to selected, and
                // collect_id becomes 1.
                newsBean.isFavorite = 1;
                newsBean.collect_id = 1;
                if (favorButton != null) {
                    favorButton.setSelected(true);
                }
                showToastRes(R.string.delete_fail);
            }
        }
    }

    @Override
    public void onNewsSaved(boolean saved, long id) {
        if (newsBean != null) {
            // saved true marks the item as a favorite (1); false clears it.
            newsBean.isFavorite = saved ? 1 : 0;
        }
    }

    @Override
    public void initView() {
        favorButton = (ImageView) findViewById(R.id.action_favor);
        repostButton = (ImageView) findViewById(R.id.action_repost);
        // Subclasses call this after finding their own views, as GifDetailActivity does, so both
        // action buttons are looked up here.
        repostButton.setImageResource(R.drawable.ic_action_repost_normal);
    }

    @Override
    public void initData() {
        // Both presenters must exist before any favorite or comment action, since the callbacks
        // check them against null.
        dataModel = new CommentPresenterImpl(this);
        dataPresenter = new NewsFavoritePresenter(this);
    }

    @Override
    public void initListener() {
        if (favorButton != null) {
            favorButton.setOnClickListener(this);
        }
        if (repostButton != null) {
            repostButton.setOnClickListener(this);
        }
    }

    protected void loadComments() {
        if (dataModel != null) {
            // The first page uses an empty last id and a page size of "20".
            HttpParams params = NewsParamsBuilder.create().withNewsId(newsId).
                    withLastId("").
                    withPrefer("later").withPage("20").getParams();
            dataModel.loadComments(params, new LoadCallback<Comments>() {
                @Override
                public void onStart() {
                    // The adapter is not null-checked here, so loadComments needs the adapter to
                    // be set first.
                    adapter.updateComments((Comments) null);
                }

                @Override
                public void onResult(Comments data) {
                    if (adapter != null && data != null) {
                        comments = data;
                        adapter.updateComments(data);
                    }
                }
            });
        }
    }

    protected void setupLoadMore() {
        // Each early exit resets the load state, so scrolling can trigger another load-more later.
        recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (adapter == null) {
                    recyclerView.resetLoadState();
                    return;
                }
                StyleSection styleSection = adapter.getLastGroup();
                if (styleSection == null) {
                    recyclerView.resetLoadState();
                    return;
                }
                if (CollectionUtils.isEmpty(styleSection.items)) {
                    recyclerView.resetLoadState();
                    return;
                }

                // Paging continues only when the last section has style 4 and holds items. Its
                // last item is cast to CommentNotification.
                if (styleSection.styleConfig.getStyle() != 4) {
                    recyclerView.resetLoadState();
                    return;
                }
                if (CollectionUtils.isEmpty(styleSection.items)) {
                    recyclerView.resetLoadState();
                    return;
                }

                // The id of the last loaded comment is the cursor for the next page of 20.
                CommentNotification commentBean = (CommentNotification) styleSection.items.get(styleSection.items.size() - 1);
                HttpParams params = NewsParamsBuilder.create().withNewsId(newsId).
                        withLastId(commentBean.id).
                        withPrefer("later").withPage("20").getParams();
                dataModel.loadComments(params, new LoadCallback<Comments>() {
                    @Override
                    public void onStart() {
                        if (adapter != null && recyclerView != null) {
                            adapter.hideLoading();
                            // The load state is reset both when the request starts and when it
                            // returns.
                            recyclerView.resetLoadState();
                        }
                    }

                    @Override
                    public void onResult(Comments result) {
                        if (adapter != null && recyclerView != null) {
                            adapter.hideLoading();
                            recyclerView.resetLoadState();
                            // Only a non-empty page is appended to the end of comments and pushed
                            // again as the whole list.
                            if (!CollectionUtils.isEmpty(result.news)) {
                                if (comments == null) {
                                    comments = new Comments();
                                }
                                if (CollectionUtils.isEmpty(comments.news)) {
                                    comments.news = new ArrayList<>();
                                }
                                comments.news.addAll(result.news);
                                adapter.updateComments(comments);
                            }
                        }
                    }
                });

                // The loading row is shown after the request is issued, and the list scrolls to
                // its last position.
                adapter.showLoading();
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, then the favorite and repost actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_favor:
                toggleFavorite();
                break;
            case R.id.action_repost:
                if(newsBean!=null){
                    // The share bean copies the id, channel, title and share URL, and at most the
                    // first image of the item.
                    NewsDetailBean detailBean = new NewsDetailBean();
                    detailBean.newsId = newsBean.id;
                    detailBean.channelId = newsBean.channelId;
                    detailBean.title = newsBean.title;
                    detailBean.share_url = newsBean.share_url;
                    detailBean.mNewsDetailImageBeans = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(newsBean.mImageEntries)) {
                        NewsDetailImageBean imageBean = new NewsDetailImageBean();
                        imageBean.src = newsBean.mImageEntries.get(0).imageUrl;
                        detailBean.mNewsDetailImageBeans.add(imageBean);
                    }

                    ShareHelper.share(this, detailBean);
                }
                break;
        }
    }
}
