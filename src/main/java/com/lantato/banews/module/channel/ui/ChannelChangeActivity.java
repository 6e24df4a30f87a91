/*
 * Lets the user reorder news channels in a three-column grid and save the order. initView creates
 * a ChannelPresenter and asks it to load channels, and its onChannelsLoaded callback builds the
 * adapter and drag helper, so the grid stays empty until then. Confirming writes each channel's
 * position into currentIndex, saves the list, posts a channel event on RxBus for the home screen,
 * reports it, and then closes. A one-time tip overlay appears on the first visit and hides after
 * four seconds or on tap.
 */
package com.lantato.banews.module.channel.ui;

import app.news.BaseStyleAdapter;
import app.news.BaseViewHolder;
import app.news.ChannelContract;
import app.news.ChannelDataFactory;
import app.news.ChannelEditAdapter;
import app.news.ChannelPresenter;
import app.news.ChannelTouchCallback;
import app.news.ChannelView;
import app.news.RxBus;
import app.news.AppPreferences;
import app.news.FragmentInitParams;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import app.news.ViewHolderCallback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.bean.news.channel.NewsChannelBean;
import com.lantato.banews.widget.BaRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 频道编辑页
 */
@FragmentInitParams(layoutId = R.layout.activity_channel,titleBarTransparent = true)
public class ChannelChangeActivity extends BaseActivity<ChannelContract>
		implements ViewHolderCallback, ChannelView,View.OnClickListener {


	private BaRecyclerView channelList;
	/**
	 * 用于拖动排序频道
	 */
	private ItemTouchHelper itemTouchHelper;
	private ChannelEditAdapter channelAdapter;

	private GridLayoutManager gridLayoutManager;

	private Button confirmButton;
	private ImageView backButton;

	private void bindChannels(List<NewsChannelBean> channels) {
		// With no channels, no adapter is created, so the confirm button just closes the page
		// without saving.
		if (channels == null || channels.isEmpty()) {
			return;
		}
		//显示的当前已有频道
		this.channelAdapter = new ChannelEditAdapter(this, channels,
				this);
		final ChannelTouchCallback channelTouchCallback = new
				ChannelTouchCallback(channelAdapter);
		// ItemTouchHelper drives drag gestures through ChannelTouchCallback, which is given the
		// adapter that backs the grid.
		this.itemTouchHelper = new ItemTouchHelper(channelTouchCallback);
		itemTouchHelper.attachToRecyclerView(this.channelList);

		this.gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView
				.VERTICAL, false);
		// An item view cache of 500 keeps off-screen channel views bound instead of recycling
		// them.
		channelList.withLayoutManager(this.gridLayoutManager)
				.withFixedSize(true).withItemAnimator(new DefaultItemAnimator())
				.withAdapter(channelAdapter)
				.setItemViewCacheSize(500);
	}

	/**
	 * 首次进入时显示操作提示，4 秒后自动隐藏
	 */
	private void showShowcase() {
		final View showcase = findViewById(R.id.view_showcase);
		showcase.setVisibility(View.VISIBLE);
		showcase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击之后提前隐藏
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
		});

		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(final Subscriber<? super Object> subscriber) {
				// The delayed hide runs on the main thread and skips the work if a tap has already
				// hidden the overlay.
				if (showcase != null && showcase.getVisibility() != View.GONE) {
					showcase.setVisibility(View.GONE);
				}
			}
		}).subscribeOn(AndroidSchedulers.mainThread()).delaySubscription(4,
				TimeUnit.SECONDS).subscribe();

		BaRecyclerView showcaseList = (BaRecyclerView) findViewById(R.id
				.channel_showcase);
		List<ShowcaseItem> items = new ArrayList<>();
		// Nine placeholder items fill the 3×3 sample grid.
		for (int i = 0; i < 9; i++) {
			items.add(new ShowcaseItem());
		}

		BaseStyleAdapter<ShowcaseItem> adapter = new BaseStyleAdapter<ShowcaseItem>
				(this, items) {
			@Override
			public void fillItem(BaseViewHolder holder, int position, ShowcaseItem
					data) {
				// Position 4 is the centre cell (row 1, column 1, counting from 0) and gets the
				// pressed background.
				if (position == 4) {
					holder.itemView.setBackgroundResource(R.drawable
							.showcase_item_pressed);
				}
			}
		};
		showcaseList.withLayoutManager(new GridLayoutManager(this, 3, RecyclerView
				.VERTICAL, false)).withFixedSize(true).withItemAnimator
				(new DefaultItemAnimator()).withAdapter(adapter);
	}

	@Override
	public void onViewHolder(RecyclerView.ViewHolder holder) {
		return;
	}

	@Override
	public void onChannelsLoaded(List<NewsChannelBean> items) {
		bindChannels(items);
	}

	@Override
	public void initView() {
		this.channelList = (BaRecyclerView) findViewById(R.id.channel);
		confirmButton = (Button) findViewById(R.id.channel_change_ok);
		backButton = (ImageView) findViewById(R.id.channel_back);
		//创建 presenter 并加载频道
		this.presenter = new ChannelPresenter(this);
		this.presenter.loadChannels();

		// The flag is set right after the first display, so the tip appears only while this
		// preference is still false.
		if (!AppPreferences.getInstance().getBoolean("i_s_c_t", false)) {
			//没有显示过，显示一次
			showShowcase();
			//记录已经显示过
			AppPreferences.getInstance().setBoolean("i_s_c_t", true);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.channel_back:
				reportEventName("Channels_BackButton_Click");
				finish();
				break;

			case R.id.channel_change_ok:
				if (channelAdapter != null && !channelAdapter.isEmpty()) {
					List<NewsChannelBean> items = channelAdapter.getItems();
					final int end = items.size();
					// currentIndex records the on-screen order before the list is saved through
					// channel source 1; for example, the third tile gets 2.
					for (int i = 0; i < end; i++) {
						items.get(i).currentIndex = i;
					}
					//保存所有频道
					ChannelDataFactory.getInstance()
							.getChannelSource(1)
							.saveChannels(BaApp.getAppContext(), channelAdapter
									.getItems());
					//更新首页
					RxBus.getInstance().post("channel", 1);

					reportChannels("050101",items);
				}
				// The page closes whether or not anything was saved.
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the i_s_l_r_t preference every time the page leaves the foreground.
		AppPreferences.getInstance().setBoolean("i_s_l_r_t",false);
	}

	@Override
	public void onResume() {
		super.onResume();
		reportEventName("Channels_Enter");
	}

	/**
	 * Empty item type whose only role is to give the showcase adapter style 101.
	 */
	static class ShowcaseItem implements IBaseStyle {
		private ShowcaseItem() {}

		@Override
		public int getStyle() {
			return 101;
		}
	}
}
