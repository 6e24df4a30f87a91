/*
 * Shows a news item's images full screen in a swipeable pager, with the item's title, a comment
 * count badge, and actions to comment, open the comment list, repost and save the current image.
 * initData reads the news item from the launching intent and builds a PhotoPresenter over its
 * image list and a CommentPresenterImpl for sending comments. setImages builds the pager adapter
 * for the images it receives. onPageSelected keeps currentIndex, which tells the save action which
 * image to store. newsBean.commentCount is updated by the comment callbacks and by the comment
 * screen's result, and is handed back to the caller as the activity result on back.
 */
package com.lantato.banews.module.photos.ui;

import app.news.CommentNotificationView;
import app.news.CommentNotifyListener;
import app.news.CommentPresenterImpl;
import app.news.AnalyticsTracker;
import app.news.FragmentInitParams;
import app.news.ItemActionListener;
import app.news.CollectionUtils;
import app.news.LoadCallback;
import app.news.MultiTypeAdapter;
import app.news.PhotoPresenter;
import app.news.PhotoPresenterContract;
import app.news.PhotosAdapter;
import app.news.PhotosView;
import app.news.VideoNavigator;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.comment.CommentNotification;
import com.lantato.banews.bean.news.list.ImageEntry;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.module.comment.ui.CommentActivity;
import com.lantato.banews.module.news.ui.NewsActivity;
import com.lantato.banews.widget.HackyViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@FragmentInitParams(layoutId = R.layout.activity_photos_detail, hasTitleBar = true, leftButtonIcon = R.drawable.icon_arrow)
public class PhotosDetailActivity extends BaseActivity<PhotoPresenterContract> implements CommentNotifyListener
      , CommentNotificationView, PhotosView, ItemActionListener, ViewPager.OnPageChangeListener {

   /**
    * Zero-based index of the page on screen; setImages opens the pager at it, and the save action
    * reads the image at this index.
    */
   private int currentIndex = 0;
   /**
    * Page count taken from the adapter in setImages; the "n/N" title indicator is used only when
    * it is above 1.
    */
   private int imageCount = 0;

   private String channelId = "";
   private String newsId = "";
   /**
    * Read from the "source" extra; the value 3 together with keepScreenOn makes back open
    * NewsActivity instead of returning a result.
    */
   private int sourceType = 0;

   private NewsListBean newsBean;

   private HackyViewPager viewPager;
   private LinearLayout saveLayout;
   private TextView commentCountView;
   private TextView bottomText;
   private TextView saveText;

   /**
    * Zero hides the badge and large counts are capped for display: 42 shows "42", 1500 shows
    * "999+".
    */
   private void setCommentCount(long count) {
      if (commentCountView != null) {
         if (0 == count) {
            commentCountView.setVisibility(View.GONE);
         } else {
            if (count > 999) {
               commentCountView.setText("999+");
            } else {
               commentCountView.setText(count + "");
            }
            commentCountView.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Returns false when a visible save panel had to be hidden, and true when nothing was showing.
    */
   private boolean hideSaveLayout() {
      boolean close = true;
      View saveView = findViewById(R.id.save_lin);
      if (saveView != null && saveView.getVisibility() == View.VISIBLE) {
         saveView.setVisibility(View.GONE);
         close = false;
      }
      return close;
   }

   /**
    * 保存图片点击
    */
   private void trackSavePhotoClick() {
      // The event is logged only when both the channel and the article id are non-empty.
      if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(newsId)) {
         Map<String, String> args = new HashMap<>();
         args.put("channel", channelId);
         args.put("article", newsId);
         AnalyticsTracker.getInstance().logEvent(BaApp.getAppContext(), "PhotoFullScreen_SavePhoto_Click", args);
      }
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onCommentNotified(CommentNotification commentData) {
      // dataModel is created in initData only when the item has images, so this is skipped if that
      // step did not run.
      if (dataModel != null) {
         dataModel.sendComment(new LoadCallback<CommentNotification>() {
            @Override
            public void onStart() {
               if (commentDialog != null) {
                  commentDialog.setLoading(false, false);
               }
            }

            @Override
            public void onResult(CommentNotification bean) {
               if (commentDialog != null) {
                  commentDialog.dismiss();
                  commentDialog.setLoading(false, true);
               }
               // Only a non-null result counts as a sent comment; it raises the local count by one
               // (5 becomes 6) without reloading it.
               if (bean != null) {
                  if (newsBean != null) {
                     newsBean.commentCount += 1;
                     setCommentCount(newsBean.commentCount);
                  }
               }
            }
         }, commentData);
      }
   }

   @Override
   public void onPageSelected(int position) {
      currentIndex = position;
      // Position is zero-based, so selecting page index 2 of 7 shows "3" of "7"; a single image
      // shows no indicator.
      if (imageCount > 1) {
         if (titleBar != null) {
            titleBar.setPhotoIndex(position + 1 + "", imageCount + "");
         }
      }
   }

   @Override
   public void setImages(List<ImageEntry> images) {
      // A new adapter is built on each call, with this activity as its item listener; onDestroy
      // clears that listener.
      pagerAdapter = new MultiTypeAdapter(this, images);
      pagerAdapter.setListener(this);
      pagerAdapter.registerProvider(ImageEntry.class, new PhotosAdapter());
      viewPager.setAdapter(pagerAdapter);
      viewPager.setOnPageChangeListener(this);
      viewPager.setCurrentItem(currentIndex, true);
      imageCount = pagerAdapter.getCount();
      if (imageCount > 1) {
         if (titleBar != null) {
            titleBar.setPhotoIndex("1", imageCount + "");
         }
      }
   }

   @Override
   public void initView() {
      viewPager = (HackyViewPager) findViewById(R.id.viewpager);
      if (titleBar != null) {
         titleBar.setBackgroundRes(R.color.photos_main_bg);
      }
      saveLayout = (LinearLayout) findViewById(R.id.save_lin);
      saveText = (TextView) findViewById(R.id.save_text);
      bottomText = (TextView) findViewById(R.id.photos_bottom_text);
      commentCountView = (TextView) findViewById(R.id.action_comment_count);
   }

   @Override
   public void initData() {
      Intent intent = getIntent();
      if (intent == null) {
         finish();
      } else {
         sourceType = intent.getIntExtra("source", 0);
         keepScreenOn = intent.getBooleanExtra("a", false);
         newsBean = (NewsListBean) intent.getSerializableExtra("p");
         channelId = newsBean.channelId;
         newsId = newsBean.id;
         // With no image list there is nothing to page through, so the screen closes at once.
         if (newsBean.mImageEntries == null) {
            finish();
         } else {
            bottomText.setText(newsBean.title);
            setCommentCount(newsBean.commentCount);
            presenter = new PhotoPresenter(this, newsBean.mImageEntries);
            dataModel = new CommentPresenterImpl(this);
         }
      }
   }

   @Override
   public void initListener() {
      findViewById(R.id.action_view_comment).setOnClickListener(this);
      findViewById(R.id.comment_button).setOnClickListener(this);
      findViewById(R.id.action_repost).setOnClickListener(this);

      // Hides the panel, then saves only when currentIndex is inside the list and the URL is
      // non-empty; the tap is logged whenever the index is in range, even if nothing was saved.
      saveText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (newsBean != null) {
               if (!CollectionUtils.isEmpty(newsBean.mImageEntries)) {
                  saveLayout.setVisibility(View.INVISIBLE);
                  int imageCount = newsBean.mImageEntries.size();
                  if (currentIndex < imageCount) {
                     String imageUrl = newsBean.mImageEntries.get(currentIndex).imageUrl;
                     if (presenter != null && !TextUtils.isEmpty(imageUrl)) {
                        presenter.saveImage(PhotosDetailActivity.this, imageUrl);
                     }
                     trackSavePhotoClick();
                  }
               }
            }
         }
      });

      // Any touch on the panel hides it and returns true, so the touch is consumed and does not
      // reach the views below.
      saveLayout.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            saveLayout.setVisibility(View.INVISIBLE);
            return true;
         }
      });
   }

   /**
    * Item actions from the pager adapter: the start action leaves the screen as back would, and
    * the end action brings up the save panel.
    */
   @Override
   public void onActionStart() {
      onBackPressed();
   }

   @Override
   public void onActionEnd() {
      if (saveLayout != null) {
         saveLayout.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Code 2 is the request made when opening CommentActivity; its "l" extra holds the comments
      // added there, which are added to the local count (a missing extra adds 0).
      switch (requestCode) {
         case 2:
            if (newsBean != null && data != null) {
               long count = data.getLongExtra("l", 0);
               newsBean.commentCount += count;
               setCommentCount(newsBean.commentCount);
            }
            break;
      }
   }

   @Override
   public void onBackPressed() {
      hideSaveLayout();
      if (3 == sourceType && keepScreenOn) {
         startActivityCompat(new Intent(this, NewsActivity.class));
         finish();
      } else {
         if (newsBean == null) {
            finish();
         } else {
            // Returns the item's like, comment and favourite state so the caller can refresh its
            // own list item.
            Intent intent = new Intent();
            // "f" carries isLike as 0 or 1, and "n" is true when isFavorite is 0.
            intent.putExtra("f", newsBean.isLike == 0 ? 0 : 1);
            intent.putExtra("g", newsBean.likedCount);
            intent.putExtra("l", newsBean.commentCount);
            intent.putExtra("h", newsBean.isFavorite);
            intent.putExtra("n", newsBean.isFavorite == 0);
            setResult(RESULT_OK, intent);
            finish();
         }
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.action_view_comment: {
            if (channelId != null && newsId != null) {
               Intent intent = new Intent(this, CommentActivity.class);
               intent.putExtra("b", newsId);
               intent.putExtra("c", channelId);
               startActivityForResultCompat(intent, 2);
            }
         }
         break;
         case R.id.comment_button: {
            CommentNotification comment = new CommentNotification();
            comment.newsId = newsId;
            // Builds a comment for this article and passes this activity as the listener to the
            // base class's sendComment.
            sendComment(comment, this);
         }
         break;
         case R.id.action_repost:
            VideoNavigator.open(this, newsBean);
            break;
         default:
            // Ids not handled here are passed to the base activity.
            super.onClick(v);
            break;
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Clears the adapter's listener so the adapter no longer calls into this finished activity.
      if (pagerAdapter != null) {
         pagerAdapter.clearListener();
      }
   }

   private MultiTypeAdapter pagerAdapter;
}
