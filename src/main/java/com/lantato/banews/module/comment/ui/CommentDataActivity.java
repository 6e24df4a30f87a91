/*
 * Shared base for the comment screens. It holds the list view, the empty or error view and the
 * adapter, and turns the presenter's page-status callbacks into empty-view states, toasts and
 * load-more resets. Subclasses supply analytics through reportEvent and the empty state through
 * getEmptyErrorType, and they assign the three fields in their own setup. showLoading and
 * hideLoading do no null check, so emptyView must be set before they are called.
 */
package com.lantato.banews.module.comment.ui;

import app.news.BaseRecyclerAdapter;
import app.news.Presenter;
import app.news.ToastUtils;

import com.lantato.banews.base.BaseDataActivity;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

public abstract class CommentDataActivity<S extends IBaseStyle,T extends Presenter,R> extends BaseDataActivity<T,R> {
    protected AutoLoadMoreRecyclerView recyclerView;
    protected EmptyView emptyView;
    protected BaseRecyclerAdapter<S> adapter;
    @Override
    public void onPageFailed(int pageRequested) {
        switch (pageRequested){
            case 3:
                if(adapter==null||adapter.isEmpty()){
                    if(emptyView!=null){
                        emptyView.setErrorType(EmptyView.NET_ERROR);
                    }
                } else {
                    ToastUtils.showNoNewContent();
                }
                break;
            case 7:
                    ToastUtils.showNoNewContent();
                    if(adapter!=null&&recyclerView!=null){
                        adapter.hideLoadMore();
                        recyclerView.resetLoadState();
                    }else{
                        return;
                    }
                break;
            default:
                break;
        }
        reportEvent("Comments_List_UpLoad_N");
    }

    @Override
    public void onPageLoadedWithMore(int pageRequested, boolean hasMore) {
        switch (pageRequested){
            case 4:
                if(emptyView!=null){
                    if(adapter==null||adapter.isEmpty()){
                        emptyView.setErrorType(getEmptyErrorType());
                    }
                }
                break;
            case 8:
                if(adapter!=null&&recyclerView!=null){
                    adapter.hideLoadMore();
                    recyclerView.resetLoadState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageLoaded(int pageRequested) {
        switch (pageRequested){
            case 2:
                if(adapter==null||adapter.isEmpty()){
                    emptyView.setErrorType(EmptyView.NO_DATA);
                }
                break;
            case 6:
                ToastUtils.showLoadFailed();
                if(adapter!=null&&recyclerView!=null){
                    recyclerView.resetLoadState();
                    adapter.hideLoadMore();
                }else{
                    return;
                }
                break;
            default:
                break;
        }
        reportEvent("Comments_List_UpLoad_N");
    }

    protected abstract void reportEvent(String eventName);

    protected abstract int getEmptyErrorType();

    @Override
    public void showLoading() {
        emptyView.setErrorType(EmptyView.LOADING);
    }

    @Override
    public void hideLoading() {
            emptyView.hide();
    }

    /**
     * Empty by default; subclasses that need intent data override it.
     */
    @Override
    public void initData() {

    }
}
