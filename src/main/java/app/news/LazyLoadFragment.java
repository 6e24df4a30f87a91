/*
 * Fragment base that calls loadData(true) each time the fragment becomes visible to the user. It
 * also sends numeric list events to typed callbacks: 1 and 9 update, 2 and 6 fail, 3 and 7 loaded,
 * 4, 8 and 10 loaded with more, and 5 added. Other codes are ignored.
 */
package app.news;

public abstract class LazyLoadFragment<T extends Presenter, R> extends BaseFragment<T>
        implements ChannelListView<R> {

    //是否可见
    protected boolean userVisible;

    protected abstract void loadData(boolean flag);

    protected void lazyLoad() {
        loadData(true);
    }

    @Override
    public void onItemInserted(R item, int type, boolean flag) {
        switch (type) {
            case 1:
            case 9:
                onItemUpdated(item, type, flag);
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
                onPageLoadedWithMore(type, flag);
                break;
            case 5:
                onItemAdded(item);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each change to visible runs lazyLoad again, so data can load many times; each change to
        // hidden calls onHidden.
        if (getUserVisibleHint()) {
            userVisible = true;
            lazyLoad();
        } else {
            userVisible = false;
            onHidden();
        }
    }

    protected void onHidden() {

    }
}
