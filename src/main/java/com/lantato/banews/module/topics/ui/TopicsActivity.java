/*
 * Loads the article list of one topic through the inherited news-list machinery. initView binds
 * the views and creates the presenter before super.initData runs, and the first page is requested
 * at once. createRequestParams builds each page request from the "b"/"c" extras (extraFirst,
 * extraSecond) and the running offset. Every error is shown as the empty no-data view.
 */
package com.lantato.banews.module.topics.ui;

import app.news.FragmentInitParams;
import app.news.NetworkUtils;
import app.news.NewsListPresenter;
import app.news.NewsParamsBuilder;
import app.news.ToastUtils;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.module.list.view.NewsListActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

/**
 * The articles of a topic item (list style 14): "b" is the topic's news id, "c" the channel. It is
 * the news list with channel type 2, which loads through fetchTopic.
 */
@FragmentInitParams(layoutId = R.layout.activity_topics,
        hasTitleBar = true,
        leftButtonIcon = R.drawable.icon_arrow)
public class TopicsActivity extends NewsListActivity {

    @Override
    public void initView() {
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The presenter is created here so it exists when initData triggers the first load.
        presenter = new NewsListPresenter<>(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The first page is requested right after setup, without waiting for a pull.
        refreshData();
    }

    @Override
    public void initListener() {
        emptyView.setOnLayoutClickListener(this);
    }

    /**
     * A refresh starts again at offset 0. Returns null offline, after a toast.
     */
    @Override
    public HttpParams createRequestParams(boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            ToastUtils.showNoNetwork();
            return null;
        }
        if (isRefresh) {
            // For example, after two pages of 20 (offset 40), a refresh sends from "0" and size
            // "20".
            offset = 0;
        }
        return NewsParamsBuilder.create()
                .withNewsId(extraFirst)
                .withChannelId(extraSecond)
                .withFrom(offset + "")
                .withSize(pageSize + "")
                .getParams();
    }

    @Override
    public int toErrorType(int type) {
        // The error type is ignored, so a failure looks the same as an empty topic.
        return EmptyView.NO_DATA;
    }

    @Override
    public int getChannelType() {
        return 2;
    }

    @Override
    public String getPageName() {
        // A null page name and channel id; the channel reaches the server through extraSecond in
        // the request instead.
        return null;
    }

    @Override
    public String getChannelId() {
        return null;
    }
}
