/*
 * Base for screens whose list sits in an AutoLoadMoreRecyclerView with an EmptyView placeholder,
 * with subclasses filling the four protected fields. The presenter's page callbacks choose
 * placeholder states or toasts by numeric load type. Types 2, 3 and 4 act on the first page. Types
 * 6, 7 and 8 act on load-more, where the footer is hidden and the list's load state is reset.
 */
package com.lantato.banews.module.comment.ui;

import app.news.CommentListAdapter;
import app.news.ToastUtils;
import app.news.Presenter;

import android.widget.TextView;

import com.lantato.banews.base.BaseDataActivity;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

public abstract class MultDataActivity<T extends Presenter, R>
    extends BaseDataActivity<T, R> {

  protected AutoLoadMoreRecyclerView recyclerView;
  protected CommentListAdapter adapter;
  protected TextView commentButton;
  protected EmptyView emptyView;

  /**
   * Needs emptyView set beforehand, because unlike the callbacks below there is no null check
   * here.
   */
  @Override
  public void showLoading() {
    emptyView.setErrorType(EmptyView.LOADING);
  }

  @Override
  public void hideLoading() {
    emptyView.hide();
  }

  //加载页面失败
  @Override public void onPageFailed(int loadType) {
    // For 3 and any unlisted type, the event is tracked after the switch. For 7 it is tracked only
    // when adapter and recyclerView exist; otherwise the early return skips it.
    switch (loadType) {
      case 3://加载失败
        // A network error replaces the placeholder only while there are no items to show. With
        // items already listed, a toast is enough.
        if (adapter == null || adapter.isEmpty()) {
          if (emptyView != null) {
            emptyView.setErrorType(EmptyView.NET_ERROR);
          }
        } else {
          ToastUtils.showNetworkError();
        }
        break;
      case 7://更多加载失败
        ToastUtils.showNetworkError();
        if (adapter != null && recyclerView != null) {
          adapter.hideLoading();
          recyclerView.resetLoadState();
          break;
        }
        return;
    }
    trackEvent("Comments_List_UpLoad_N");
  }

  //加载页面加载成功
  @Override public void onPageLoaded(int loadType) {
    // Same tracking rule as onPageFailed: type 6 reaches trackEvent only when adapter and
    // recyclerView exist.
    switch (loadType) {
      case 2://加载成功
        if (adapter == null || adapter.isEmpty()) {
          emptyView.setErrorType(EmptyView.NO_DATA);
        }
        break;
      case 6://更多加载成功
        ToastUtils.showNoMoreData();
        if (adapter != null && recyclerView != null) {
          recyclerView.resetLoadState();
          adapter.hideLoading();
          break;
        }
        return;
    }
    trackEvent("Comments_List_UpLoad_N");
  }

  /**
   * No event is tracked here. Type 4 with no items shows the comment-specific empty state.
   */
  @Override public void onPageLoadedWithMore(int loadType, boolean hasMore) {
    switch (loadType) {
      case 4:
        if (emptyView != null && (adapter == null || adapter.isEmpty())) {
          emptyView.setErrorType(EmptyView.NO_DATA_COMMENT);
        }
        break;
      case 8://更多加载成功
        if (adapter != null && recyclerView != null) {
          adapter.hideLoading();
          recyclerView.resetLoadState();
        }
        break;
    }
  }

  protected abstract void trackEvent(String event);

  @Override
  public void initData() {

  }
}
