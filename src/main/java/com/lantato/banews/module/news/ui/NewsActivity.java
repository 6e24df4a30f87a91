/*
 * Hosts the main screen, where a bottom navigation bar switches among three fragments kept in one
 * list. The fragments are selected by tab id and refreshed by selected index. initView subscribes
 * to the RxBus "comment" and "refresh" events, builds the fragments and shows the home hint.
 * initListener then attaches this activity as the tab listener, so initView must run first. Each
 * hint is a tooltip shown once and remembered through a preference flag. Each resume refreshes the
 * Me tab's red dot and may offer an update dialog. onDestroy unregisters both subscriptions,
 * dismisses any tooltip and clears the fragment list.
 */
package com.lantato.banews.module.news.ui;

import app.news.PromptManager;
import app.news.AppConfig;
import app.news.AppPreferences;
import app.news.DailyLimitCondition;
import app.news.FragmentInitParams;
import app.news.HomeNewsFragment;
import app.news.MeFragment;
import app.news.NetworkUtils;
import app.news.NewsFragment;
import app.news.NewsPreferences;
import app.news.NewsTabsFragment;
import app.news.RxBus;
import app.news.TabListener;
import app.news.ToastUtils;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bottom.BottomNavigation;
import com.lantato.banews.bottom.TabItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@FragmentInitParams(layoutId = R.layout.activity_news, titleBgId = R.drawable.title_logo, rightButtonIcon = R.drawable.icon_weather, rightButtonTwoIcon = R.drawable.search)
public class NewsActivity extends BaseActivity
		implements TabListener {
	private BottomNavigation bottomNavigation;
	private TabItem meTab;
	private Observable<Boolean> commentObservable;
	private Observable<Boolean> refreshObservable;
	/**
	 * Index 0 is NewsFragment for tab_home, 1 is HomeNewsFragment for tab_video, and 2 is
	 * MeFragment for tab_me.
	 */
	private List<Fragment> fragments = new ArrayList<>();


	/**
	 * When offline, this only shows a toast: the tab's loading state is not changed and nothing is
	 * posted. Otherwise it sets loading and posts the position on the "loading" channel.
	 */
	private void updateTab(TabItem tab, boolean show, final int position) {
		Context context = BaApp.getAppContext();
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);

		if (!isNetworkAvailable) {
			ToastUtils.showNoNetwork();
			return;
		}

		tab.setLoading(show);
		RxBus.getInstance().post("loading", position);
	}

	private void showHomeTips() {
		boolean isTips = AppPreferences.getInstance().getBoolean("tips_v", false);

		if (!isTips) {
			initTipsDialog();

			// The seen flag is saved only once a dialog exists, so if initTipsDialog leaves
			// tipsDialog null, the hint is tried again next time.
			if (tipsDialog != null) {
				AppPreferences.getInstance().setBoolean("tips_v", true);
				Context mContext = BaApp.getAppContext();
				AppConfig appConfig = AppConfig.getInstance();
				int x = appConfig.getScreenWidth(mContext);
				int y = appConfig.getScreenHeight(mContext) - getResources()
						.getDimensionPixelSize(R.dimen.space_54);
				// The anchor is horizontally centred and space_54 above the bottom. On a
				// 1080-pixel-wide screen the box is 324 by 162.
				int[] position = {(x / 2), y};

				int width = (int) (appConfig.getScreenWidth(mContext) * 0.3);
				int height = (int) (appConfig.getScreenWidth(mContext) * 0.15);

				tipsDialog.setText(R.string.video_tips).setArrowDirection(0).setSize(width, height)
						.setLocation(position).show();
			}
		}
	}

	private void showChannelTips() {
		boolean isTips = AppPreferences.getInstance().getBoolean("tips_c_v", false);

		if (!isTips) {
			initTipsDialog();

			if (tipsDialog != null) {
				AppPreferences.getInstance().setBoolean("tips_c_v", true);
				Context mContext = BaApp.getAppContext();
				AppConfig appConfig = AppConfig.getInstance();
				// On a 1080-pixel-wide screen, x is 324 and the box is 216 square. Here the arrow
				// direction is 1, while the other two hints use 0.
				int x = (int) (appConfig.getScreenWidth(mContext) * 0.3);
				int y = getResources().getDimensionPixelSize(R.dimen.space_102);
				int[] position = {x, y};

				int width = (int) (appConfig.getScreenWidth(mContext) * 0.2);
				int height = (int) (appConfig.getScreenWidth(mContext) * 0.2);

				tipsDialog.setText(R.string.video_channel_tips).setArrowDirection(1).setSize(width, height)
						.setLocation(position).show();
			}
		}
	}

	private void showMeTips() {
		boolean isTips = AppPreferences.getInstance().getBoolean("tips_m", false);

		if (!isTips) {
			initTipsDialog();

			if (tipsDialog != null) {
				AppPreferences.getInstance().setBoolean("tips_m", true);
				Context mContext = BaApp.getAppContext();
				AppConfig appConfig = AppConfig.getInstance();
				// On a 1080-pixel-wide screen, x is 896 (896.4 truncated) and the box is 324 by
				// 129.
				int x = (int) (appConfig.getScreenWidth(mContext) * 0.83);
				int y = appConfig.getScreenHeight(mContext)
						- getResources().getDimensionPixelSize(R.dimen.space_54);
				int[] position = {x, y};

				int width = (int) (appConfig.getScreenWidth(mContext) * 0.3);
				int height = (int) (appConfig.getScreenWidth(mContext) * 0.12);

				tipsDialog.setText(R.string.me_tips).setArrowDirection(0).setSize(width, height)
						.setLocation(position).show();
			}
		}
	}

	/**
	 * Both observables are kept in fields so onDestroy can unregister the same instances. Events
	 * are handled on the main thread, and each payload value is ignored.
	 */
	private void subscribeEvents() {
		commentObservable = RxBus.getInstance().observe("comment", Boolean.class);
		commentObservable.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						updateRedDot();
					}
				});
		refreshObservable = RxBus.getInstance().observe("refresh", Boolean.class);
		refreshObservable.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						// A "refresh" event ends the loading state only when the current tab is
						// the home tab.
						if (bottomNavigation != null) {
							TabItem tab = bottomNavigation.getCurrentTab();
							if (tab != null && tab.getId() == R.id.tab_home) {
								tab.setLoading(false);
							}
						}
					}
				});
	}

	private void updateRedDot() {
		if (meTab != null) {
			boolean redHomeShow = AppPreferences.getInstance().getBoolean("i_s_l_r_t",
					false);
			boolean redChannelShow = AppPreferences.getInstance().getBoolean("c_s_r_t",
					false);
			// The dot shows if either preference flag is set. This runs on each resume and on
			// every "comment" event.
			meTab.setRedShow(redHomeShow || redChannelShow);
		}
	}

	/**
	 * Runs on every resume. The update dialog is skipped when "u_t_c" is 1, and otherwise shows
	 * only when PromptManager allows it under the daily limit.
	 */
	private void checkVersion() {
		int type = NewsPreferences.getInt("u_t_c", 0);

		if (type != 1) {
			DailyLimitCondition condition = new DailyLimitCondition();

			if (PromptManager.getInstance().show(condition, this)) {
				showUpdateDialog(true);
			}
		}
	}

	private void initFragments() {
		// The list is rebuilt only when it does not hold exactly three fragments, so repeated
		// calls from tab selection are cheap. Each rebuild passes 0 as the starting index to
		// showFragments.
		if (fragments.size() != 3) {
			fragments.clear();
			fragments.add(new NewsFragment());
			fragments.add(new HomeNewsFragment());
			fragments.add(new MeFragment());

			showFragments(getSupportFragmentManager(), R.id.home_fragment, 0,
					fragments);
		}
	}

	@Override
	public void onTabSelected(TabItem tabItem) {
		if (tabItem != null) {
			switch (tabItem.getId()) {
				case R.id.tab_home:
					// Home passes true and so starts loading. Video passes false and so clears
					// loading. The Me tab is ignored here.
					updateTab(tabItem, true, 1);
					break;
				case R.id.tab_video:
					updateTab(tabItem, false, 2);
					break;
			}
		}
	}

	@Override
	public void onTabSelectedAt(TabItem tabItem, int index) {
		if (tabItem != null) {
			initFragments();
			int size = fragments.size();
			Fragment currentFragment = null;
			// An index outside the list leaves currentFragment null rather than throwing. The tab
			// id, not the index, chooses the fragment passed first to switchFragment.
			if (index >= 0 && index < size) {
				currentFragment = fragments.get(index);
			}
			if (currentFragment != null && currentFragment instanceof NewsTabsFragment) {
				((NewsTabsFragment) currentFragment).refreshAdapterPage();
			}
			switch (tabItem.getId()) {
				case R.id.tab_home:
					switchFragment(getSupportFragmentManager(),
							fragments.get(0), currentFragment);
					break;
				case R.id.tab_video:
					switchFragment(getSupportFragmentManager(),
							fragments.get(1), currentFragment);
					showChannelTips();
					break;
				case R.id.tab_me:
					switchFragment(getSupportFragmentManager(),
							fragments.get(2), currentFragment);
					showMeTips();
					break;
			}
		}
	}

	@Override
	public void initView() {
		bottomNavigation = (BottomNavigation) findViewById(R.id.bottom_navigation);
		meTab = (TabItem) findViewById(R.id.tab_me);

		subscribeEvents();
		subscribeFinish();
		initFragments();
		showHomeTips();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		bottomNavigation.setOnSelectedItemChangeListener(this);
	}

	@Override
	public void onDestroy() {
		if (commentObservable != null) {
			RxBus.getInstance().unregister("comment", commentObservable);
		}
		if (refreshObservable != null) {
			RxBus.getInstance().unregister("refresh", refreshObservable);
		}

		if (tipsDialog != null) {
			tipsDialog.dismiss();
		}

		// The list is emptied before super.onDestroy, so a later initFragments call would rebuild
		// all three fragments.
		fragments.clear();

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateRedDot();

		// checkVersion runs on every resume, after the red dot refresh.
		checkVersion();
	}
}
