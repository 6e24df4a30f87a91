/*
 * Base for reacting to scroll-state changes by calling onScroll with the layout info.
 */
package app.news;

public abstract class ScrollStateDispatcher {
    protected final LayoutInfo layoutInfo;

    public ScrollStateDispatcher(LayoutInfo info) {
        this.layoutInfo = info;
    }

    /**
     * States 0, 1 and 2 all call onScroll. Any other value, or a null layoutInfo, does nothing.
     */
    public void onScrollState(int scrollState) {
        if (layoutInfo != null) {
            switch (scrollState) {
                case 0:
                    onScroll(layoutInfo);
                    break;
                case 1:
                    onScroll(layoutInfo);
                    break;
                case 2:
                    onScroll(layoutInfo);
                    break;
            }
        }
    }


    protected abstract void onScroll(LayoutInfo layoutInfo);
}
