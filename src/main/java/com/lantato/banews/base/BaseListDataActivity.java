/*
 * Base activity for paged news lists that turns a presenter's integer result codes into changes on
 * an adapter, a load-more recycler view, an empty view and a refresh layout. onItemInserted casts
 * the result to D and hands it to dispatchResult, whose switch picks onItemUpdated, onPageFailed,
 * onPageLoaded, onPageLoadedWithMore or appendList; onItemAdded goes straight to appendList. Each
 * handler skips any view still null, so a subclass must assign the views for their effects to
 * appear. Subclasses also supply toErrorType, which maps codes for the empty view.
 */
package com.lantato.banews.base;

import app.news.BaseRecyclerAdapter;
import app.news.ChannelListView;
import app.news.NewsListView;
import app.news.Presenter;
import app.news.RefreshClickListener;
import app.news.ToastUtils;

import android.content.Intent;

import com.lantato.banews.R;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;
import com.lantato.banews.widget.refresh.RefreshLayout;

import java.util.List;

/**
 * Activity基类
 */
public abstract class BaseListDataActivity<T extends Presenter,D extends List> extends BaseActivity<T>
        implements ChannelListView,RefreshClickListener,NewsListView{

    /**
     * These views are null until a subclass sets them, and every handler checks them before use.
     */
    public BaseRecyclerAdapter<NewsListBean> adapter;
    public AutoLoadMoreRecyclerView recyclerView;
    public EmptyView emptyView;
    private RefreshLayout refreshLayout;
    /**
     * Replaced in initData by the intent extras "b" and "c"; getStringExtra returns null for a
     * missing key, so they can end up null.
     */
    public String extraFirst = "";
    public String extraSecond = "";
    /**
     * Paging cursor that grows by pageSize on each appendList that runs, e.g. 0, then 20, then 40
     * after two pages, however many items each page held.
     */
    public int offset = 0;
    public int pageSize = 20;


    /**
     * Reached for codes 3 and 7; 7 closes the load-more footer and resets the load state so
     * another load can fire, while 3 toasts if items are already listed and otherwise puts
     * NET_ERROR in the empty view.
     */
    @Override
    public final void onPageLoaded(int type) {
        if (type == 7) {
            if (adapter != null && recyclerView != null) {
                adapter.hideLoadMore();
                recyclerView.resetLoadState();
                ToastUtils.showDefaultToast();
            }
        } else if (type == 3) {
            if (adapter != null && !adapter.isEmpty()) {
                ToastUtils.showDefaultToast();
            } else if (emptyView != null) {
                emptyView.setErrorType(EmptyView.NET_ERROR);
            }
        }
    }

    /**
     * Code 8 ends a load-more with a no-more-news toast; other codes (4 or 10 via dispatchResult)
     * toast only when items are listed, else show the subclass's toErrorType result; hasMore is
     * not read.
     */
    @Override
    public final void onPageLoadedWithMore(int type, boolean hasMore) {
        if (type == 8) {
            if (adapter != null && recyclerView != null) {
                ToastUtils.show(R.string.no_more_news);
                adapter.hideLoadMore();
                recyclerView.resetLoadState();
            }
        } else if (adapter != null && !adapter.isEmpty()) {
            ToastUtils.show(R.string.no_more_news);
        } else if (emptyView != null) {
            emptyView.setErrorType(toErrorType(type));
        }
    }

    @Override
    public void onItemAdded(Object item) {
        appendList((D)item);
    }

    @Override
    public void onItemInserted(Object item, int type, boolean hasMore) {
        dispatchResult((D)item, type, hasMore);
    }

    /**
     * Paired codes share a handler, which tells them apart itself, and unlisted codes are dropped;
     * only codes 1, 9 and 5 pass the result on, e.g. 5 appends a page.
     */
    public final void dispatchResult(D result, int type, boolean hasMore) {
        switch (type) {
            case 1:
            case 9:
                onItemUpdated(result, type, hasMore);
                break;
            case 2:
            case 6:
                onPageFailed(type);
                break;
            case 3:
            case 7:
                onPageLoaded(type);
                break;
            case 4:
            case 8:
            case 10:
                onPageLoadedWithMore(type, hasMore);
                break;
            case 5:
                appendList(result);
                break;
            default:
                break;
        }
    }

    /**
     * Code 6 always toasts an error and closes the footer; code 2 acts only when no adapter exists
     * or nothing is listed, preferring the empty view's NO_DATA state over a toast.
     */
    @Override
    public final void onPageFailed(int type) {
        if (type == 6) {
            ToastUtils.showErrorToast();
            if (adapter != null && recyclerView != null) {
                adapter.hideLoadMore();
                recyclerView.resetLoadState();
            }
        } else if (type == 2) {
            if (adapter == null || adapter.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setErrorType(EmptyView.NO_DATA);
                } else {
                    ToastUtils.showErrorToast();
                }
            }
        }
    }

    /**
     * All four steps run only when adapter and recyclerView both exist, so offset never advances
     * for a page that was not shown.
     */
    public final void appendList(D news) {
        if (adapter != null && recyclerView != null) {
            offset += pageSize;
            adapter.hideLoadMore();
            adapter.appendItems(news);
            recyclerView.resetLoadState();
        }
    }

    /**
     * Code 0 shows the loading state; code 2 also starts the refresh animation; other codes do
     * nothing.
     */
    @Override
    public void showProgress(int type) {
        switch (type) {
            case 0:
                if (emptyView != null) {
                    emptyView.setErrorType(EmptyView.LOADING);
                }
                break;
            case 2:
                if (emptyView != null) {
                    emptyView.setErrorType(EmptyView.LOADING);
                }
                if (refreshLayout != null) {
                    refreshLayout.beginRefreshing();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors showProgress: 0 hides the empty view, 1 only ends refreshing, 2 does both.
     */
    @Override
    public final void hideProgress(int type) {
        switch (type) {
            case 0:
                if (emptyView != null) {
                    emptyView.hide();
                }
                break;
            case 1:
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
                break;
            case 2:
                if (emptyView != null) {
                    emptyView.hide();
                }
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called only when nothing is listed and emptyView exists, mapping a code to an EmptyView
     * error type.
     */
    public abstract int toErrorType(int type);

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            extraFirst = intent.getStringExtra("b");
            extraSecond = intent.getStringExtra("c");
        }
    }

}
