/*
 * Static checks that tell whether list, scroll, web and nested views are scrolled to their top or
 * bottom edge, plus helpers that scroll them to the end. The RecyclerView and ListView bottom
 * checks look for an enclosing StickyNavLayout; when one exists, they also require the last item
 * to lie on screen inside that layout's bounds. Every top or bottom check returns false for a null
 * view, and every scroll helper is deferred with post.
 */
package app.news;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.lantato.banews.widget.refresh.StickyNavLayout;

import java.lang.reflect.Field;

public class ScrollUtils {

    /**
     * 判断RecyclerView是否在顶部
     */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        boolean result = false;

        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            // With no layout manager or no items there is nothing to scroll, so the list counts as
            // being at the top.
            if (layoutManager == null) {
                result = true;

            } else if (layoutManager.getItemCount() == 0) {
                result = true;

            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                final int childCount = recyclerView.getChildCount();

                int firstChildTop = 0;
                if (childCount > 0) {
                    View firstChild = null;
                    firstChild = recyclerView.getChildAt(0);
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                    // The first child's top is reduced by its top margin, its decoration inset and
                    // the list's top padding. For example, top 24, margin 8, inset 0 and padding
                    // 16 give 0, which means the child is flush with the content edge.
                    firstChildTop = firstChild.getTop() - param.topMargin - getDecorTop(param) - recyclerView.getPaddingTop();
                }
                // A position below 1 accepts 0 and also -1, which the manager returns when no item
                // is fully visible; the offset test must still pass.
                if (linearManager.findFirstCompletelyVisibleItemPosition() < 1 && firstChildTop == 0) {
                    result = true;
                }

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layoutManager;

                int[] firstVisibleItems = staggeredManager.findFirstCompletelyVisibleItemPositions(null);
                // Only the first span's first fully visible position is checked; any other kind of
                // layout manager leaves the result false.
                if (firstVisibleItems[0] < 1) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 通过反射读取item装饰的顶部偏移(px)
     */
    private static int getDecorTop(RecyclerView.LayoutParams param) {
        // Any reflection failure, including a missing field or a null rect, is printed and yields
        // 0, so the top test then rests on margin and padding alone.
        int decorTop = 0;
        try {
            Field field = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            field.setAccessible(true);

            Rect rect = (Rect) field.get(param);
            decorTop = rect.top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decorTop;
    }


    public static boolean isViewAtTop(View view) {
        boolean result = false;
        if (view != null) {
            // A view counts as at the top only when its own scroll offset is exactly 0.
            result = view.getScrollY() == 0;
        }
        return result;
    }


    public static boolean isWebViewAtBottom(WebView webView) {
        boolean result = false;
        if (webView != null) {
            // Content height is scaled to view pixels and truncated to whole pixels before comparing
            // it with the bottom of the visible area.
            result = (int) (webView.getContentHeight() * webView.getScale()) <= webView.getScrollY() + webView.getMeasuredHeight();
        }
        return result;
    }

    public static boolean isListViewAtTop(AbsListView listView) {
        boolean result = false;

        if (listView != null) {
            final int childCount = listView.getChildCount();

            // With no children the offset stays 0, so an empty list whose first visible position
            // is 0 counts as at the top.
            int firstChildTop = 0;
            if (childCount > 0) {
                View firstChild = listView.getChildAt(0);
                firstChildTop = firstChild.getTop() - listView.getPaddingTop();
            }

            // Position 0 alone is not enough, since the first row can be partly scrolled off; its
            // top must also sit exactly at the top padding.
            if (listView.getFirstVisiblePosition() == 0 && firstChildTop == 0) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isScrollViewAtBottom(ScrollView scrollView) {
        boolean result = false;
        if (scrollView != null) {
            // Expects a child at index 0 and needs exact equality. For example, scrollY 600,
            // height 1000, no padding and a child height of 1600 give true.
            result = scrollView.getScrollY() + scrollView.getMeasuredHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getMeasuredHeight();
        }
        return result;
    }


    /**
     * 判断嵌套的布局是否在顶部
     */
    public static boolean isStickyNavAtTop(StickyNavLayout stickyNavLayout) {
        boolean result = false;
        // The nav layout must be unscrolled itself and must also report isAtTop; a null layout
        // fails the first test.
        if (isViewAtTop(stickyNavLayout)) {
            result = stickyNavLayout.isAtTop();
        }
        return result;
    }

    /**
     * Walks up from the view's parent and returns the nearest StickyNavLayout ancestor, or null if
     * there is none; the view itself is not checked and must be non-null.
     */
    public static StickyNavLayout findStickyNavLayout(View view) {
        StickyNavLayout stickyNavLayout = null;

        final ViewParent parent = view.getParent();

        if (parent != null) { // 向上遍历，找到StickyNavLayout
            ViewParent findParent = parent;
            while (findParent != null) {
                if (findParent instanceof StickyNavLayout) {
                    stickyNavLayout = (StickyNavLayout) findParent;
                    break;
                }
                findParent = findParent.getParent();
            }
        }
        return stickyNavLayout;
    }

    /**
     * 让ScrollView滚动到底部
     */
    public static void scrollScrollViewToBottom(final ScrollView scrollView) {
        if (scrollView != null) {
            // Deferred with post so the scroll runs after work already queued on the UI thread,
            // such as a pending layout of new content.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    public static boolean isRecyclerViewAtBottom(RecyclerView recyclerView) {
        boolean result = false;

        if (recyclerView != null) {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // An empty or unmanaged list is never at the bottom, unlike the top check, which
            // treats it as being at the top.
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return result;
            }

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

                if (linearManager.findLastCompletelyVisibleItemPosition() == linearManager.getItemCount() - 1) {
                    result = true;

                    // Inside a StickyNavLayout the list can be fully scrolled while its last item
                    // is still clipped by the outer layout, so screen positions decide; if the
                    // item's view is not found, the result stays true.
                    StickyNavLayout stickyNavLayout = findStickyNavLayout(recyclerView);
                    if (stickyNavLayout != null) {

                        View lastChild = linearManager.findViewByPosition(linearManager.findLastCompletelyVisibleItemPosition());
                        if (lastChild != null) {

                            int[] viewLocation = new int[2];
                            lastChild.getLocationOnScreen(viewLocation);
                            int top = viewLocation[1];
                            int bottom = top + lastChild.getMeasuredHeight();

                            stickyNavLayout.getLocationOnScreen(viewLocation);
                            int stickyTop = viewLocation[1];
                            int stickyBottom = stickyTop + stickyNavLayout.getMeasuredHeight();

                            // For example, an item with top 1800 and height 200 ends at 2000, and
                            // a sticky layout with top 100 and height 1800 ends at 1900, so 2000 >
                            // 1900 gives false.
                            result = bottom <= stickyBottom;
                        }
                    }
                }

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {

                StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layoutManager; // 瀑布流的情况，简单计算

                int positions[] = staggeredManager.findLastCompletelyVisibleItemPositions(null);
                int last = layoutManager.getItemCount() - 1;

                // Returns true as soon as any span's last fully visible item is the final item. No
                // StickyNavLayout test is done here, and any other kind of manager returns false.
                for (int n : positions) {
                    if (n == last) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isListViewAtBottom(AbsListView listView) {
        boolean result = false;

        if (listView != null) {
            final ListAdapter adapter = listView.getAdapter();
            final int childCount = listView.getChildCount();

            // Needs an adapter, at least one attached child and the last adapter row visible;
            // lastChild is the last attached row, which is then that final row.
            if (adapter != null && childCount > 0 && listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                View lastChild = listView.getChildAt(listView.getChildCount() - 1);

                StickyNavLayout stickyNavLayout = findStickyNavLayout(listView);

                if (stickyNavLayout != null) {
                    int[] viewLocation = new int[2];
                    lastChild.getLocationOnScreen(viewLocation);
                    int top = viewLocation[1];
                    int bottom = top + lastChild.getMeasuredHeight();

                    stickyNavLayout.getLocationOnScreen(viewLocation);
                    int stickyTop = viewLocation[1];
                    int stickyBottom = stickyTop + stickyNavLayout.getMeasuredHeight();

                    result = bottom + listView.getPaddingBottom() <= stickyBottom; // 底部距离屏幕顶部距离 包括padding
                } else {
                    // Without a sticky parent, the row's bottom, in list coordinates, must not
                    // pass the list's measured height.
                    result = lastChild.getBottom() <= listView.getMeasuredHeight();
                }
            }
        }

        return result;
    }


    /**
     * 让RecyclerView滚动到底部
     */
    public static void scrollRecyclerViewToBottom(final RecyclerView recyclerView) {
        // Requires a non-empty adapter; the item count is read again when the posted task runs,
        // and the scroll is animated.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * 滚动ListView到底部
     */
    public static void scrollListViewToBottom(final AbsListView listView) {
        // Jumps to the last row with setSelection rather than animating; it is also posted and
        // guarded by a non-empty adapter.
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(((ListAdapter) listView.getAdapter()).getCount() - 1);
                }
            });
        }
    }
}
