/*
 * Maps news view types to layouts and holder classes, and binds shared news fields onto whichever
 * holder a subclass's onBindViewHolder passes in. bindNewsItem looks up each view by id and skips
 * any that a layout lacks, so one binder serves every row layout. It also opens the dislike dialog
 * and removes the row once a reason is chosen. The useHtmlTitle flag, set once by the
 * three-argument constructor, decides whether titles are rendered as HTML.
 */
package app.news;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantato.banews.R;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.IBaseStyle;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.lantato.banews.dialog.bean.DisLikeBean;

import java.util.List;

public abstract class NewsListAdapter<T extends IBaseStyle> extends BaseRecyclerAdapter<T> implements VisibleItemSource {

    /**
     * Read only when a title is bound. Stays false unless the three-argument constructor sets it.
     */
    private boolean useHtmlTitle = false;

    /**
     * Leaves useHtmlTitle false, so titles bind as plain text.
     */
    protected NewsListAdapter(BaseActivity activity, List list) {
        super(activity, list);
    }

    public NewsListAdapter(BaseActivity activity, List<T> list, boolean useHtmlTitle) {
        super(activity, list);
        this.useHtmlTitle = useHtmlTitle;
    }

    public BaseViewHolder createViewHolderByType(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // Several types share classes: 2 and 14 use the same large-image layout and holder, and
        // 10, 11 and 13 reuse the image holders with video layouts. An unknown type gets the
        // default layout, so no path returns null.
        switch (viewType) {
            case 7:
                holder = new AutoPlayVideoHolder(activity, inflater.inflate(R.layout.item_news_summary_gif, parent, false), true);
                break;


            case 1:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_footer, parent, false), false);
                break;
            case 2:
                holder = new LargeImageHolder(activity, inflater.inflate(R.layout.item_news_summary_large_image, parent, false), true);
                break;
            case 4:
                holder = new ImageNewsHolder(activity, inflater.inflate(R.layout.item_news_summary_image, parent, false), true);
                break;

            case 3:
                holder = new ThreeImageHolder(activity, inflater.inflate(R.layout.item_news_summary_three_image, parent, false), true);
                break;
            case 5:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_news_summary, parent, false), true);
                break;
            case 6:
                holder = new VideoSpaceHolder(activity, inflater.inflate(R.layout.item_news_summary_photo, parent, false), true);
                break;
            case 10:
                holder = new LargeImageHolder(activity, inflater.inflate(R.layout.item_news_summary_video_large, parent, false), true);
                break;
            case 11:
                holder = new ImageNewsHolder(activity, inflater.inflate(R.layout.item_news_summary_video_small, parent, false), true);
                break;
            case 1001: {
                holder = new BannerNewsHolder(activity, inflater.inflate(R.layout.item_news_summary_banner, parent, false), true);
                break;
            }

            case 5000:

            {
                holder = new AdNewsHolder(activity, inflater.inflate(R.layout.item_ad_small, parent, false), false);
                break;
            }
            case 13: {
                holder = new ImageNewsHolder(activity, inflater.inflate(R.layout.item_news_summary_small_video, parent, false), true);
                break;
            }
            case 14: {
                holder = new LargeImageHolder(activity, inflater.inflate(R.layout.item_news_summary_large_image, parent, false), true);
                break;
            }
            case 12: {
                holder = new NewsVideoHolder2(activity, inflater.inflate(R.layout.item_news_summary_favorite_video, parent, false), true);
                break;
            }
            case 1000: {
                holder = new NbaEntryHolder(activity, inflater.inflate(R.layout.item_news_nba, parent, false), false);
                break;
            }
            case 15: {
                holder = new PreferHolder(activity, inflater.inflate(R.layout.item_prefer, parent, false), true);
                break;
            }
            case 8: {
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_news_last_location, parent, false), true);
                break;
            }
            default:
                holder = new BaseStyleHolder(activity, inflater.inflate(R.layout.item_default, parent, false), true);
                break;
        }

        // Every holder from this switch gets click wiring. Subclasses that call this method as a
        // fallback must not wire the holder again.
        setClickListener(holder);

        return holder;

    }

    /**
     * Every field is optional: each view is looked up by id and skipped when it is null.
     * Visibility and colour are set on both branches because recycled holders keep whatever the
     * previous item left on them.
     */
    public void bindNewsItem(BaseViewHolder holder, int position, NewsListBean bean, boolean showAbsoluteTime, boolean showLike) {

        TextView sourceTv = holder.findTextView(R.id.news_list_source);
        if (null != sourceTv) {
            sourceTv.setText(bean.source);
        }

        TextView timeTv = holder.findTextView(R.id.news_list_time);
        if (null != timeTv) {
            // Chooses the absolute time from bean.time, or the relative form from bean.newTime.
            // bindDefaultNewsItem always takes the relative form.
            if (showAbsoluteTime) {
                timeTv.setText(ConvertUtils.formatTime(bean.time));
            } else {
                timeTv.setText(ConvertUtils.formatNewTime(bean.newTime));
            }
        }
        /**
         * 评论数
         */
        ImageView commentIm = holder.findImageView(R.id.news_comment_image);
        TextView commentTv = holder.findTextView(R.id.news_list_comment);
        // Both the icon and the count must exist in the layout. A count of 0 or less hides both,
        // so a row never shows a bare icon.
        if (null != commentIm && null != commentTv) {
            if (bean.commentCount > 0) {
                commentIm.setVisibility(View.VISIBLE);
                commentTv.setVisibility(View.VISIBLE);
                // Concatenated into a String so setText takes text. Passing the int alone would
                // pick TextView.setText(int), which treats the number as a resource id.
                commentTv.setText("" + bean.commentCount);
            } else {
                commentTv.setVisibility(View.GONE);
                commentIm.setVisibility(View.GONE);
            }
        }


        TextView hotTag = holder.findTextView(R.id.hot);
        if (hotTag != null) {
            if (!TextUtils.isEmpty(bean.newsTag)) {
                hotTag.setVisibility(View.VISIBLE);
                hotTag.setText(bean.newsTag);
                // Tags default to #ff5a00, style 10 uses #ff8800 and style 14 uses #4eadf0. For
                // example, a style 14 row tagged "hot" gets a blue pill.
                int color = Color.parseColor("#ff5a00");
                if (bean.style == 10) {
                    color = Color.parseColor("#ff8800");
                } else if (bean.style == 14) {
                    color = Color.parseColor("#4eadf0");
                }
                // Normal and pressed colours are the same, so the tag gets a rounded 15-radius
                // fill with no visible press change.
                DensityUtils.setBackground(hotTag, DrawableStyle
                        .create()
                        .setStrokeEnabled(false)
                        .setCornerRadius(15)
                        .setNormalColor(color)
                        .setPressedColor(color));
            } else {
                hotTag.setVisibility(View.GONE);
            }
        }
        View noLikeButton = holder.findView(R.id.no_like);
        if (noLikeButton != null) {

            // Shown only when the caller allows it and the bean has at least one dislike reason.
            noLikeButton.setVisibility(showLike && !CollectionUtils.isEmpty(bean.mDis) ? View.VISIBLE : View.GONE);
            // Attached whenever the button exists, even when it is hidden, so the click re-checks
            // the reason list before opening the dialog.
            noLikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CollectionUtils.isEmpty(bean.mDis)) {
                        // The request takes the row's id from the reasons.
                        for (DisLikeBean reason : bean.mDis) {
                            // This writes into the bean's own reason objects on every click.
                            reason.newsId = bean.id;
                        }

                        DislikeDialog dislikeDialog = new DislikeDialog(NewsListAdapter.this.activity, bean.mDis);
                        dislikeDialog.setDialogClickListener(new BaseDialogFragment.DialogClickListener() {
                            @Override
                            public void onDialogClick(View v) {
                                // Uses the position captured when this row was bound, then
                                // confirms with a centred short toast.
                                removeItem(position);
                                ToastUtils.showToast(R.string.dis_like, Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        });
                        dislikeDialog.show(NewsListAdapter.this.activity.getSupportFragmentManager(), "d_dis_like");
                    }
                }
            });
        }

        // Styles 12, 5000 and 5001 skip title binding entirely, so their layouts keep whatever
        // their own holders set.
        if (bean.style != 12 && bean.style != 5000 && bean.style != 5001) {

            TextView tvSummary = holder.findTextView(R.id.tv_news_summary_digest);
            if (null != tvSummary) {
                if (TextUtils.isEmpty(bean.title)) {
                    tvSummary.setVisibility(View.GONE);
                } else {
                    tvSummary.setVisibility(View.VISIBLE);
                    // In HTML mode each bare font tag gets an orange colour. For example, a title
                    // like "x <font>y</font>" renders y in #ff8700.
                    tvSummary.setText(useHtmlTitle ? Html.fromHtml(bean.title.replace("<font>", "<font color=\"#ff8700\">")) : bean.title);
                    // The size is read from the app config on each bind, so a changed setting
                    // shows as rows are rebound.
                    tvSummary.setTextSize(AppConfig.getInstance().getTextSize());

                    // Rows already opened use the click text colour, and others use the primary
                    // colour. Both are set because holders are reused.
                    if (bean.isClick) {
                        tvSummary.setTextColor(activity.getResources().getColor(R.color.news_list_click_text_color));
                    } else {
                        tvSummary.setTextColor(activity.getResources().getColor(R.color.primary_text));
                    }
                }
            }
        }
    }

    public void bindDefaultNewsItem(BaseViewHolder holder, int position, NewsListBean bean) {
        // Relative time with the dislike button allowed.
        bindNewsItem(holder, position, bean, false, true);
    }


    @Override
    public VisibleItem getVisibleItem(int position) {
        return null;
    }

    /**
     * Counts every item the base adapter holds.
     */
    @Override
    public int getTrackedItemCount() {
        return getItemSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderByType(parent, viewType);
    }
}
