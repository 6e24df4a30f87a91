/*
 * Lets the user pick interest tags. The presenter loads the tags and showTags puts them in the
 * TagLayout through a TagAdapter. Each tag click flips that tag's select flag, and Done saves the
 * selected tags and closes the screen. Skip closes without saving. The empty view shows a loading
 * state while tags load and a no-data state when the list is empty, and tapping it reloads the
 * tags.
 */
package com.lantato.banews.module.prefer.ui;

import app.news.FragmentInitParams;
import app.news.CollectionUtils;
import app.news.ToastUtils;
import app.news.RefreshClickListener;
import app.news.DrawableStyle;
import app.news.TagAdapter;
import app.news.TagListView;
import app.news.TagsPresenter;
import app.news.TagsPresenterContract;
import app.news.DensityUtils;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.tag.InterestBean;
import com.lantato.banews.bean.tag.TagBean;
import com.lantato.banews.module.empty.view.EmptyView;
import com.lantato.tag.TagLayout;

import java.util.ArrayList;
import java.util.List;

@FragmentInitParams(layoutId = R.layout.activity_interest, titleBarTransparent = true)
public class InterestActivity extends BaseActivity<TagsPresenterContract> implements RefreshClickListener
      , TagListView, TagLayout.OnTagClickListener {

   private TagLayout tagLayout;
   private TextView skipView;
   private TextView doneView;
   private EmptyView emptyView;

   private TagAdapter adapter;

   /**
    * Keeps the tags whose select flag is 1; with none selected it shows a toast and stays open,
    * otherwise it saves them, confirms and finishes. A missing adapter or empty tag list does
    * nothing.
    */
   private void submitSelectedInterests() {
      if (adapter != null) {
         List<InterestBean> tags = adapter.getTags();
         if (!CollectionUtils.isEmpty(tags)) {
            List<InterestBean> selectedTags = new ArrayList<>();
            int count = tags.size();
            for (int i = 0; i < count; i++) {
               InterestBean bean = tags.get(i);
               if (bean.select == 1) {
                  selectedTags.add(bean);
               }
            }
            if (CollectionUtils.isEmpty(selectedTags)) {
               ToastUtils.showToast(R.string.favorite_selected_one);
            } else {
               if (presenter != null) {
                  presenter.saveTags(selectedTags);
               }
               ToastUtils.showToast(R.string.successful);
               finish();
            }
         }
      }
   }

   @Override
   public void onTagClick(int position, TagBean bean) {
      // XOR with 1 flips the flag between 0 and 1 (0 becomes 1, 1 becomes 0); the whole adapter is
      // then redrawn to show the change.
      bean.select = bean.select ^ 1;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }
   }

   @Override
   public void showTags(List<InterestBean> items) {
      // An empty or null list shows the no-data state and keeps any earlier adapter; otherwise a
      // new adapter replaces the layout's contents.
      if (emptyView != null) {
         if (CollectionUtils.isEmpty(items)) {
            emptyView.setErrorType(EmptyView.NO_DATA);
         } else {
            emptyView.hide();
            adapter = new TagAdapter(this, items);
            tagLayout.setAdapter(adapter);
         }
      }
   }

   @Override
   public void initView() {
      tagLayout = (TagLayout) findViewById(R.id.tag);
      skipView = (TextView) findViewById(R.id.skip);
      doneView = (TextView) findViewById(R.id.done);
      emptyView = (EmptyView) findViewById(R.id.empty);

      // Done gets a borderless, corner-rounded background that keeps the brand colour when
      // pressed.
      DrawableStyle bg = DrawableStyle.create()
            .setStrokeEnabled(false)
            .setNormalColor(getResources().getColor(R.color.brand_color))
            .setCornerRadius(4)
            .setPressedColor(getResources().getColor(R.color.brand_color));
      DensityUtils.setBackground(doneView, bg);
      // The skip text is parsed as HTML before display.
      skipView.setText(Html.fromHtml(getString(R.string.skip)));
   }

   @Override
   public void initData() {
      // Shows the loading state before the request, so the screen is never blank while tags load.
      emptyView.setErrorType(EmptyView.LOADING);
      presenter = new TagsPresenter(this);
      presenter.loadTags();
   }

   @Override
   public void initListener() {
      tagLayout.setItemClickListener(this);
      skipView.setOnClickListener(this);
      doneView.setOnClickListener(this);
      emptyView.setOnLayoutClickListener(this);
   }

   @Override
   public void onClick(View v) {
      // The base class handles the click first, then skip and done are handled here.
      super.onClick(v);
      switch (v.getId()) {
         case R.id.skip:
            finish();
            break;
         case R.id.done:
            submitSelectedInterests();
            break;
      }
   }

   /**
    * Retry from the empty view repeats the tag load.
    */
   @Override
   public void onRefreshClick(View v) {
      if (presenter != null) {
         presenter.loadTags();
      }
   }
}
