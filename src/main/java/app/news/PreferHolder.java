/*
 * Builds a single styled line: the prefer string, then a bold-italic orange " GO!   " at 19sp,
 * then an icon that replaces the two-character placeholder "aa". Each span's range is computed
 * from the character lengths of the three appended parts.
 */
package app.news;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;
import com.lantato.banews.base.BaseActivity;
import com.lantato.banews.bean.news.list.NewsListBean;
import com.bumptech.glide.RequestManager;
import android.support.v4.app.FragmentManager;

public class PreferHolder extends BaseViewHolder<NewsListBean> {

    public PreferHolder(BaseActivity activity, View view, boolean showFull) {
        super(activity, view, showFull);
    }

    @Override
    public void bind(RequestManager requestManager, FragmentManager supportFragmentManager, int adapterPosition, NewsListBean newsBean, RecyclerView recyclerView) {
        TextView textView = findTextView(R.id.prefer);
        String text = activity.getString(R.string.prefer);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text).append(" GO!   ").append("aa");
        // For example, with a 10-character prefer text, the GO span covers 10 to 17 and the icon
        // covers 17 to 19.
        int textLen = text.length();

        int goLen = " GO!   ".length();
        int aLen = "aa".length();


        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff8800"));
        // The size is given in pixels, converted from 19sp.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(BaApp.getAppContext(), 19));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);

        // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes its style, but text
        // inserted at its start does not.
        builder.setSpan(span, textLen, textLen + goLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(sizeSpan, textLen, textLen + goLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(styleSpan, textLen, textLen + goLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The "aa" placeholder is replaced by the go icon
        if (activity != null) {
            builder.setSpan(new ImageSpan(activity, R.drawable.icon_go, ImageSpan.ALIGN_BASELINE), textLen + goLen, textLen + goLen + aLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        textView.setText(builder);
    }
}
