/*
 * Search screen built on the shared news-list activity: the title bar supplies the keyword, and
 * createRequestParams turns it with the inherited offset and pageSize into request parameters. Hot
 * words cached as JSON in preferences are shown as tappable tags while the search box is empty and
 * hidden once text is typed. Tapping a tag or the right title-bar button resets the offset,
 * records whether the query came from "hotwords" or "searchbox" and calls refreshData. The
 * keyboard's search action is routed through that same button.
 */
package com.lantato.banews.module.search.ui;

import app.news.AppPreferences;
import app.news.AnalyticsTracker;
import app.news.CollectionUtils;
import app.news.FragmentInitParams;
import app.news.JsonHelper;
import app.news.NetworkUtils;
import app.news.NewsListPresenter;
import app.news.NewsParamsBuilder;
import app.news.SearchRefreshHelper;
import app.news.TagAdapter;
import app.news.TitleBar;
import app.news.ToastUtils;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okhttputils.model.HttpParams;
import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.bean.news.list.HotWordsBean;
import com.lantato.banews.bean.tag.TagBean;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.banews.module.list.view.NewsListActivity;
import com.lantato.banews.widget.AutoLoadMoreRecyclerView;
import com.lantato.tag.TagLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@FragmentInitParams(layoutId = R.layout.activity_search,
        titleBarVisible = true,
        hasTitleBar = true,
        leftButtonIcon = R.drawable.icon_arrow,
        rightButtonIcon = R.drawable.search)
public class SearchActivity extends NewsListActivity implements TitleBar.SearchListener, TagLayout.OnTagClickListener {

    private TagLayout tagLayout;
    private TagAdapter<TagBean> tagAdapter;
    private TextView hotWordsView;
    private ScrollView tagScrollView;
    /**
     * Sent with every request as the query's origin. onTagClick sets it to "hotwords" and the
     * search button resets it to "searchbox", so it keeps the last trigger for later pages.
     */
    private String source = "searchbox";

    /**
     * Each view is checked for null and for its current visibility before it is hidden.
     */
    private void hideHotWords() {
        if (hotWordsView != null && hotWordsView.getVisibility() != View.GONE) {
            hotWordsView.setVisibility(View.GONE);
        }

        if (tagScrollView != null && tagScrollView.getVisibility() != View.GONE) {
            tagScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the screen to its idle state: old results are cleared and the empty view hidden. The
     * hot-word header and tags reappear only if initData built a non-empty tag adapter.
     */
    private void showHotWords() {
        if (adapter != null && !adapter.isEmpty()) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        if (emptyView != null) emptyView.hide();

        if (tagAdapter != null && !tagAdapter.isEmpty()) {
            if (hotWordsView != null && hotWordsView.getVisibility() != View.VISIBLE) {
                hotWordsView.setVisibility(View.VISIBLE);
            }

            if (tagScrollView != null && tagScrollView.getVisibility() != View.VISIBLE) {
                tagScrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void trackSearchButtonClick() {
        Map<String, String> map = new HashMap<>();
        // The channel attribute is added only when extraSecond is set, so the event may be logged
        // with an empty map.
        if (!TextUtils.isEmpty(extraSecond))
            map.put("channel", extraSecond);
        AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), "Home_SearchButton_Click", map);
    }

    @Override
    public void initView() {
        hotWordsView = (TextView) findViewById(R.id.hot_tv);
        tagLayout = (TagLayout) findViewById(R.id.tag);
        tagScrollView = (ScrollView) findViewById(R.id.scroll_tag);
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        presenter = new NewsListPresenter<>(this);
        if (titleBar != null) titleBar.setSearchListener(this);
    }

    @Override
    public void initData() {
        // The parent's initData runs first; the code after it only builds the hot-word tags.
        super.initData();
        String json = AppPreferences.getInstance().getString("h_k_w", "");
        // A missing cache entry hides the tag area instead of showing an empty header. tagAdapter
        // then stays null, so showHotWords never reveals it.
        if (TextUtils.isEmpty(json)) {
            hideHotWords();
            return;
        }

        JsonHelper<HotWordsBean> helper = new JsonHelper<>();
        HotWordsBean hotWordsBean = helper.fromJson(json, HotWordsBean.class);
        // Unparsable JSON or an empty word list is handled the same way as a missing entry.
        if (hotWordsBean == null || CollectionUtils.isEmpty(hotWordsBean.hotWords)) {
            hideHotWords();
            return;
        }

        // Each hot-word string is wrapped in a TagBean so the generic TagAdapter can render it.
        List<TagBean> data = new ArrayList<>();
        for (int i = 0; i < hotWordsBean.hotWords.size(); i++) {
            TagBean tagBean = new TagBean();
            tagBean.tag = hotWordsBean.hotWords.get(i);
            data.add(tagBean);
        }

        tagAdapter = new TagAdapter<>(this, data);
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    public void initListener() {
        tagLayout.setItemClickListener(this);
        emptyView.setOnLayoutClickListener(this);
    }

    @Override
    public HttpParams createRequestParams(boolean onRefresh) {
        // Null is returned in three cases: no network, no title bar, or an empty keyword. All but
        // the missing title bar show a toast first.
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            ToastUtils.showNoNetwork();
            return null;
        }

        if (titleBar == null) return null;
        String keyword = titleBar.getSearchText();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(R.string.key_words_empty);
            return null;
        }

        // The keyboard is hidden only once a request is about to be built.
        if (titleBar != null) titleBar.hideKeyboard(this);
        // For example, the first page for "rain" with a page size of 20 sends from "0", size "20",
        // words "rain" and the current source.
        return NewsParamsBuilder.create()
                .withChannelId(extraSecond)
                .withFrom(offset + "")
                .withSize(pageSize + "")
                .withWords(keyword)
                .withSource(source)
                .getParams();
    }

    @Override
    public int toErrorType(int state) {
        // Every state maps to the search-specific empty view, whatever value is passed.
        return EmptyView.NO_DATA_SEARCH;
    }

    @Override
    public int getChannelType() {
        return 1;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getChannelId() {
        return null;
    }

    /**
     * Needs the network and a title bar, because the tag's text is put into the search box, where
     * createRequestParams reads it back. The cursor is placed after that text before refreshing.
     */
    @Override
    public void onTagClick(int position, TagBean data) {
        if (!NetworkUtils.isNetworkAvailable(BaApp.getAppContext())) {
            ToastUtils.showNoNetwork();
            return;
        }

        if (titleBar == null) {
            ToastUtils.showToast(R.string.key_words_empty);
            return;
        }

        offset = 0;
        source = "hotwords";
        titleBar.setSearchText(data.tag);
        titleBar.setSearchSelection(data.tag.length());
        refreshData();
    }

    @Override
    public void onInputChanged(Editable data) {
        // An empty box brings back the hot words and clears results; any typed character hides
        // them.
        if (data.length() <= 0) {
            showHotWords();
        } else {
            hideHotWords();
        }
    }

    @Override
    public void onSearch() {
        // The keyboard's search action clicks the right title-bar button so that it runs the same
        // onClick path.
        findViewById(R.id.right).performClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right:
                // Old results are dropped and paging restarts at zero before the new query, and
                // the click is then logged.
                if (adapter != null) adapter.clearItems();
                source = "searchbox";
                offset = 0;
                refreshData();
                trackSearchButtonClick();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the screen stops, SearchRefreshHelper gets the app context to decide whether a
        // refresh is due.
        SearchRefreshHelper.refreshSearchIfDue(BaApp.getAppContext());
    }
}
