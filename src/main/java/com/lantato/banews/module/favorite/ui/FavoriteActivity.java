/*
 * Shows the user's favorited news as a paged list and lets them select and delete entries. The
 * presenter is asked to sync favorites. Its onItemUpdated callback builds the adapter in
 * setupList, onItemAdded appends load-more pages, and the onPage callbacks map numeric load types
 * to EmptyView states, toasts and footer resets. A title-bar button switches the adapter between
 * normal and selection mode. In selection mode, taps toggle each item's isCheck, which select-all,
 * the delete bar and removeSelectedLocally all read. Detail screens start with request code 10 so
 * onActivityResult can reload or patch the tapped item.
 */
package com.lantato.banews.module.favorite.ui;

import app.news.AnalyticsTracker;
import app.news.AppConfig;
import app.news.BaseViewHolder;
import app.news.AppDialogFragment;
import app.news.FavoriteGifAdapter;
import com.bumptech.glide.Glide;
import app.news.FragmentInitParams;
import android.support.v7.widget.DefaultItemAnimator;
import app.news.ToastUtils;
import app.news.NetworkUtils;
import app.news.NewsPageListView;
import app.news.NewsPagePresenter;
import app.news.NewsPagePresenterContract;
import app.news.NoOpItemClickListener;
import app.news.RefreshClickListener;
import app.news.Reloadable;
import app.news.StyledDividerDecoration;

import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseDataActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.module.gif.ui.GifDetailActivity;
import com.lantato.banews.module.news.ui.NewsDetailActivity;
import com.lantato.banews.module.video.ui.VideoActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@FragmentInitParams(layoutId = R.layout.activity_favorite, hasTitleBar = true,
    titleTextId = R.string.favorite, leftButtonIcon = R.drawable.icon_arrow)
public class FavoriteActivity extends BaseDataActivity
    implements
    NewsPageListView,
    RefreshClickListener,
    Reloadable {
  private AutoLoadMoreRecyclerView recyclerView;
  private EmptyView emptyView;
  private TextView loginTipsView;
  private FavoriteGifAdapter adapter;
  private LinearLayout deleteBar;
  private TextView selectAllView;
  private TextView deleteView;

  /**
   * Item background resolved from the theme in setupList and used for rows outside selection mode.
   */
  private int itemBackground;
  /**
   * Position of the last tapped item, kept so onActivityResult can patch it. It starts at
   * NO_POSITION (-1), which the >= 0 check there rejects.
   */
  private int selectedPosition = RecyclerView.NO_POSITION;

  @Override
  public void initView() {

    recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
    emptyView = (EmptyView) findViewById(R.id.error_layout);
    deleteBar = (LinearLayout) findViewById(R.id.favorite_delete_selected);
    selectAllView = (TextView) findViewById(R.id.favorite_all);
    deleteView = (TextView) findViewById(R.id.favorite_delete);
    loginTipsView = (TextView) findViewById(R.id.favorite_login_tips);
    loginTipsView.setText(
        Html.fromHtml(getString(R.string.favorite_login_tips)));
    // The login hint is shown only to logged-out users, and onReload hides it again.
    loginTipsView.setVisibility(
        AppConfig.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
    // The presenter must exist before reloadList, which casts it and calls syncFavorites. The
    // adapter is still null here, so reloadList skips its clearing step.
    presenter = new NewsPagePresenter(this);
    reloadList();
  }

  @Override
  public void initData() {

  }

  @Override
  public void initListener() {
    selectAllView.setOnClickListener(this);
    deleteView.setOnClickListener(this);
    emptyView.setOnLayoutClickListener(this);
    loginTipsView.setOnClickListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result without data changes nothing, even for request code 10.
    if (data == null) {
      return;
    }
    if (requestCode == 10) {
      // A true "n" flag asks for a full reload instead of patching one row.
      boolean doEdit = data.getBooleanExtra("n", false);
      if (doEdit) {
        reloadList();
      } else if (selectedPosition >= 0
          && adapter != null && !adapter.isEmpty()) {
        //修改评论数目 点赞数 Intent data
        int size = adapter.getItemSize();
        // Guards against a list that shrank meanwhile. With selectedPosition 3 and 10 items, item
        // 3 gets the returned "f", "l" and "g" values, each 0 when absent. With only 2 items,
        // nothing changes.
        if (selectedPosition < size) {
          int isLike = data.getIntExtra("f", 0);
          long commentCount = data.getLongExtra("l", 0L);
          int likedCount = data.getIntExtra("g", 0);
          NewsListBean newsListBean =
              adapter.getItems().get(selectedPosition);
          newsListBean.isLike = isLike;
          newsListBean.commentCount = commentCount;
          newsListBean.likedCount = likedCount;
          adapter.notifyItemChanged(selectedPosition);
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    trackEvent("Favor_Enter");
  }

  @Override
  public void showLoading() {
    // Loading is shown only over an empty list, so a refresh with items listed does not cover
    // them.
    if (emptyView != null &&
        (adapter == null || adapter.isEmpty())) {
      emptyView.setErrorType(EmptyView.LOADING);
    }
  }

  @Override
  public void hideLoading() {
    if (emptyView != null) {
      emptyView.hide();
    }
  }

  @Override
  public void onFavoritesDeleted(boolean deleteOk) {
    // On success the checked items are dropped locally instead of reloading. Failure only tracks
    // an event and leaves selection mode on.
    if (deleteOk) {
      //切换模式
      removeSelectedLocally();
      trackEvent("Favor_DelButton_Click_Y");
    } else {
      trackEvent("Favor_DelButton_Click_N");
    }
  }

  public void setFavoriteList(List<NewsListBean> data) {
    // The footer is hidden before the page is appended. The load state is reset afterwards so the
    // next scroll to the end can trigger another load.
    adapter.hideLoadMore();
    adapter.appendItems(data);
    recyclerView.resetLoadState();
  }

  @Override public void onItemAdded(Object data) {
    setFavoriteList((List) data);
  }

  @Override public void onItemUpdated(Object data, int type, boolean hasMore) {
    setupList((List) data, type, hasMore);
  }

  public void setupList(List<NewsListBean> data, int type, boolean hasMore) {
    // Style 12 is rewritten to 10 so these items take the video path in the click handler, which
    // checks for 13 or 10.
    int size = data.size();
    for (int i = 0; i < size; ++i) {
      NewsListBean n = data.get(i);
      if (n.style == 12) {
        n.style = 10;
      }
    }
    TypedArray typedArray = obtainStyledAttributes(new int[] { R.attr.layout_item_bg });
    // If the attribute lookup throws, itemBackground keeps its previous value, and recycle runs in
    // every case.
    try {
      itemBackground = typedArray.getResourceId(0, R.color.bg);
    } catch (UnsupportedOperationException ex) {

    } catch (RuntimeException ex) {

    } finally {
      typedArray.recycle();
    }

    // Each onItemUpdated call builds a new adapter holding only this data and hands it to the list
    // below.
    this.adapter = new FavoriteGifAdapter(this, data) {
      @Override
      public void fillItem(BaseViewHolder holder, int position,
          NewsListBean item) {
        // isFavoriteMode() is read here as whether selection mode is on. Outside it, each bound
        // item's check is cleared.
        boolean edit = adapter.isFavoriteMode();
        CheckBox cb = holder.findCheckBox(R.id.favorite_delete_check);
        if (cb != null) {
          if (edit) {
            cb.setVisibility(View.VISIBLE);
          } else {
            item.isCheck = false;
            cb.setVisibility(View.GONE);
          }
          // Because isCheck is cleared while binding outside selection mode, leaving that mode
          // drops each choice once its row is rebound.
          cb.setChecked(item.isCheck);
        }
        // Selection mode uses the plain bg colour for every row, while normal mode uses the themed
        // background.
        if (edit) {
          holder.itemView.setBackgroundResource(R.color.bg);
        } else {
          holder.itemView.setBackgroundResource(itemBackground);
        }
        bindDefaultNewsItem(holder, position, item);
        holder.bind(Glide.with(FavoriteActivity.this),
            getSupportFragmentManager(), position, item, recyclerView);
      }
    };

    // A new adapter starts in normal mode with the edit icon and the delete bar hidden.
    setNormalMode(true);
    this.adapter.setItemClickListener(new NoOpItemClickListener() {
      @Override public void onItemClick(View view, BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Recorded before branching so a later result for request 10 patches this row.
        selectedPosition = position;
        final NewsListBean news = adapter.getItems().get(position);
        if (adapter.isFavoriteMode()) {
          // In selection mode a tap only flips the check and re-evaluates select-all, and no
          // screen opens.
          news.isCheck = !news.isCheck;
          updateSelectAllState();
          adapter.notifyItemChanged(position);
        } else {
          if (news.style == 13 || news.style == 10) {
            // Video items need a network. On Wi-Fi the player opens straight away; otherwise a
            // confirmation dialog asks first, and both its buttons dismiss it by the "d_play_v"
            // tag.
            if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
              ToastUtils.showNetworkError();
              return;
            }
            if (NetworkUtils.isWifi(BaApp.getAppContext())) {
              openVideo(news);
            } else {
              AppDialogFragment.create(12)
                  .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog dialog,
                        DialogAction which) {
                      openVideo(news);
                      FavoriteActivity.this.dismissDialog("d_play_v");
                    }
                  })
                  .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog dialog,
                        DialogAction which) {
                      FavoriteActivity.this.dismissDialog("d_play_v");
                    }
                  })
                  .show(getSupportFragmentManager(), "d_play_v");
            }
          } else if (news.style == 7) {
            // Style 7 passes the whole item to GifDetailActivity, with the same request code so
            // results return here.
            Intent i = new Intent(FavoriteActivity.this,
                GifDetailActivity.class);
            i.putExtra("q", news);
            startActivityForResultCompat(i, 10);
          } else {
            Intent detail = new Intent(FavoriteActivity.this,
                NewsDetailActivity.class);
            // Other styles pass only the id plus source 2, and the tap is tracked as a list click.
            detail.putExtra("b", news.id);
            detail.putExtra("source", 2);
            startActivityForResultCompat(detail, 10);
            trackEvent("Favor_List_Click");
          }
        }
      }
    });
    final LinearLayoutManager layoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.withLayoutManager(layoutManager).withAutoLoadMore(true)
        .withItemDecoration(new StyledDividerDecoration.Builder(this)
            .colorResId(R.color.news_divider)
            .sizeResId(R.dimen.news_drivier)
            .showLastDivider()
            .build()
        )
        .withItemAnimator(new DefaultItemAnimator())
        .withAdapter(this.adapter);

    recyclerView.setOnLoadMoreListener(
        new AutoLoadMoreRecyclerView.LoadMoreListener() {
          @Override public void onLoadMore() {
            // There is nothing to page from when the list is empty.
            if (adapter == null || adapter.isEmpty()) {
              return;
            }
            NewsListBean last = adapter.getLastItem();
            // Paging uses the last item's collect_id as a cursor when it is positive. Otherwise
            // the current count is passed with true: 20 items whose last collect_id is 0 give
            // loadNews(20, true).
            if (last.collect_id > 0L) {
              ((NewsPagePresenterContract) presenter).loadNews(last.collect_id, false);
            } else {
              ((NewsPagePresenterContract) presenter).loadNews(adapter.getItemSize(),
                  true);
            }
            adapter.showLoadMore();
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
          }
        });
  }

  @Override public void onPageFailed(int loadType) {
    // Type 7 follows a failed load-more, which is requested only from the listener set in
    // setupList, so adapter is used without a null check.
    if (loadType == 7) {
      adapter.hideLoadMore();
      recyclerView.resetLoadState();
      ToastUtils.showNetworkError();
    } else if (loadType == 3) {
      // Type 3 with items already shown gets a toast only. An empty list gets the network-error
      // state, and the title-bar buttons are hidden since there is nothing to edit.
      if (adapter != null && !adapter.isEmpty()) {
        ToastUtils.showNetworkError();
      } else {
        if (emptyView != null) {
          emptyView.setErrorType(EmptyView.NET_ERROR);
        }
        resetRightButton();
      }
    }
  }

  @Override public void onPageLoaded(int loadType) {
    // Type 6 means paging reached the end. Type 2 acts only on an empty list, and without an
    // emptyView the no-more-data toast stands in.
    if (loadType == 6) {
      ToastUtils.showNoMoreData();
      adapter.hideLoadMore();
      recyclerView.resetLoadState();
    } else if (loadType == 2 &&
        (adapter == null || adapter.isEmpty())) {
      if (emptyView != null) {
        emptyView.setErrorType(EmptyView.NO_DATA);
      } else {
        ToastUtils.showNoMoreData();
      }
      resetRightButton();
    }
  }

  @Override public void onPageLoadedWithMore(int loadType, boolean hasMore) {
    // Types 4 and 10 are handled alike: an empty list gets the favorites empty state and loses the
    // edit button. Type 8 only closes the load-more footer.
    if (loadType == 4) {
      if (adapter == null || adapter.isEmpty()) {
        if (emptyView != null) {
          emptyView.setErrorType(EmptyView.NO_DATA_FAVORITE);
        }
        resetRightButton();
      }
    } else if (loadType == 8) {
      adapter.hideLoadMore();
      recyclerView.resetLoadState();
    } else if (loadType == 10) {
      if (adapter == null || adapter.isEmpty()) {
        if (emptyView != null) {
          emptyView.setErrorType(EmptyView.NO_DATA_FAVORITE);
        }
        resetRightButton();
      }
    }
  }

  private void trackEvent(String eventName) {
    AnalyticsTracker.getInstance().logEvent(eventName);
  }

  /**
   * 设置列表编辑状态
   */
  private void setNormalMode(boolean normalMode) {
    // True means not selecting: edit icon, adapter mode off, delete bar hidden. False shows the
    // cancel icon and refreshes select-all from the current checks. Callers such as onClick and
    // onBackPressed notify the adapter afterwards.
    if (normalMode) {
      titleBar.setRightButton(R.drawable.icon_edit, this);
      adapter.setFavoriteMode(false);

      //取消编辑
      deleteBar.setVisibility(View.GONE);
    } else {
      titleBar.setRightButton(R.drawable.icon_cancel, this);
      adapter.setFavoriteMode(true);

      deleteBar.setVisibility(View.VISIBLE);
      updateSelectAllState();
    }
  }

  /**
   * 重新加载数据
   */
  private void reloadList() {
    ((NewsPagePresenterContract) presenter).syncFavorites();
    // show() makes the placeholder visible with type NONE while the sync runs. The sync is
    // requested before the old items are cleared.
    if (emptyView != null) {
      emptyView.show();
    }
    if (adapter != null) {
      adapter.clearItems();
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onReload() {
    if (this.loginTipsView != null) {
      // Runs after login, so the login hint goes away before favorites are synced again.
      loginTipsView.setVisibility(View.GONE);
    }
    if (null != presenter) {
      reloadList();
    }
    trackEvent("Favor_Login_Click");
  }

  /**
   * 切换全选/全不选
   */
  private boolean toggleSelectAll(View view) {
    // Returns true when there is nothing to toggle, which makes onClick return before
    // super.onClick.
    if (adapter == null || adapter.isEmpty()) {
      return true;
    }
    // The new state is the inverse of the button's current one. An unselected button checks every
    // item, and a selected one unchecks every item.
    boolean selected = view.isSelected();
    view.setSelected(!selected);
    int size = adapter.getItems().size();
    for (int i = 0; i < size; ++i) {
      NewsListBean temp = adapter.getItems().get(i);
      temp.isCheck = !selected;
    }

    adapter.notifyDataSetChanged();
    return false;
  }

  /**
   * 更新全选按钮的状态
   */
  private void updateSelectAllState() {
    if (selectAllView == null || adapter == null || adapter.isEmpty()) {
      return;
    }
    List<NewsListBean> items = adapter.getItems();
    // Select-all ends up selected only when every item is checked, so one unchecked item out of 10
    // leaves it unselected. An empty list leaves the button as it was.
    boolean check = true;
    int size = items.size();
    for (int i = 0; i < size; ++i) {
      NewsListBean temp = items.get(i);
      if (!temp.isCheck) {
        check = false;
      }
    }
    selectAllView.setSelected(check);
  }

  private void resetRightButton() {
    if (titleBar != null) {
      // Hides the title-bar buttons so an empty list offers no edit mode.
      this.titleBar.setRightButtonsVisible(false);
    }
  }

  @Override public void onBackPressed() {
    // The event is reported with an empty map. In selection mode, back only leaves that mode and
    // the screen stays open.
    HashMap map = new HashMap();
    reportEvent("Favor_BackButton_Click", map);
    if (null == adapter) {
      super.onBackPressed();
      return;
    }
    boolean result = adapter.isFavoriteMode();
    if (result) {
      //切换模式
      setNormalMode(true);
      //列表刷新
      adapter.notifyDataSetChanged();
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // R.id.right is the title-bar button installed by setNormalMode.
    if (id == R.id.right) {
      if (null == adapter || null == this.titleBar) {
        return;
      }

      // The current mode goes straight to setNormalMode, so a tap toggles it. In selection mode it
      // returns to normal; otherwise it enters selection, which is tracked.
      boolean editMode = adapter.isFavoriteMode();
      //切换模式
      setNormalMode(editMode);
      //刷新
      adapter.notifyDataSetChanged();
      if (!editMode) {
        trackEvent("Favor_EditButton_Click");
      }
    } else if (id == R.id.favorite_login_tips) {
      showLoginDialog(FavoriteActivity.this);
    } else if (id == R.id.favorite_all) {
      if (toggleSelectAll(v)) {
        return;
      }
    } else if (id == R.id.favorite_delete) {
      deleteSelected();
      trackEvent("Favor_DelButton_Click");
    }
    // Reached for every id except when the right-button guard returns or toggleSelectAll reports
    // nothing to toggle.
    super.onClick(v);
  }

  @Override public void onRefreshClick(View v) {
    // Reached from a tap on the placeholder. Unlike reloadList, this does not clear the adapter
    // first.
    if (presenter == null) {
      presenter = new NewsPagePresenter(this);
    }
    ((NewsPagePresenterContract) presenter).refresh();
  }

  private void openVideo(NewsListBean item) {
    Intent video = new Intent(FavoriteActivity.this,
        VideoActivity.class);
    // The whole item goes as extra "o" with source 2, and request code 10 routes the result to
    // onActivityResult.
    video.putExtra("o", item);
    video.putExtra("source", 2);
    startActivityForResultCompat(video, 10);
  }

  private void deleteSelected() {
    // The network is checked before the mode, so offline taps only show a toast.
    if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
      showToastRes(R.string.check_network);
      return;
    }
    if (adapter == null || !adapter.isFavoriteMode()) {
      return;
    }
    List<NewsListBean> items = adapter.getItems();
    int size = items.size();
    if (size == 0) {
      return;
    }
    // Counts checked items only to require at least one. The confirmation dialog appears only when
    // total is positive, and its positive button starts the deletion.
    int total = 0;
    for (int i = 0; i < size; ++i) {
      NewsListBean temp = items.get(i);
      if (temp.isCheck) {
        ++total;
      }
    }
    if (total == 0) {
      showToastRes(R.string.favorite_selected_one);
      return;
    }
    AppDialogFragment.create(8)
        .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            deleteFavorites();
          }
        })
        .setNegativeCallback(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            FavoriteActivity.this.dismissDialog("d_favorite");
          }
        })
        .show(getSupportFragmentManager(), "d_favorite");
  }

  private void deleteFavorites() {
    if (presenter == null || adapter == null || adapter.isEmpty()) {
      return;
    }
    // The full item list is passed, each item carrying the isCheck flag set by the user.
    List<NewsListBean> selected = adapter.getItems();
    ((NewsPagePresenterContract) presenter).deleteFavorites(selected);
  }

  private void removeSelectedLocally() {
    if (adapter == null || adapter.isEmpty()) {
      return;
    }
    List<NewsListBean> items = adapter.getItems();
    List<NewsListBean> needRemove = new ArrayList<NewsListBean>();
    int size = items.size();
    for (int i = 0; i < size; ++i) {
      NewsListBean temp = items.get(i);
      if (temp.isCheck) {
        needRemove.add(temp);
      }
    }
    // Checked items are collected first and removed in one removeAll call, so no indices shift
    // during the loop. Selection mode is then left.
    items.removeAll(needRemove);
    adapter.setFavoriteMode(false);
    //默认非编辑模式
    setNormalMode(true);
    adapter.notifyDataSetChanged();
    // An emptied list hides the edit controls and shows the favorites empty state, but only when
    // titleBar is non-null.
    if (adapter.isEmpty() && titleBar != null) {
      this.titleBar.setRightButtonsVisible(false);
      if (deleteBar != null) {
        deleteBar.setVisibility(View.GONE);
      }
      if (emptyView != null) {
        emptyView.setErrorType(EmptyView.NO_DATA_FAVORITE);
      }
    }
  }
}
