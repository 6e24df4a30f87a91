/*
 * A bottom-aligned dialog with a seek bar for choosing the news text-size index. bindViews reads
 * the current index from AppConfig, sets the seek bar and the sample text size, and loads a
 * preview image sized from dimension resources. Each seek change saves the index and resizes the
 * sample. The listener is notified, with a null view, only when the index differs from the last
 * recorded one.
 */
package app.news;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.dialog.widget.GSeekBar;
import com.bumptech.glide.Glide;

public abstract class TextSizeDialog extends BaseDialogFragment implements View.OnClickListener {

  // 当前新闻字体大小索引
  private int textSize = 1;

  @Override
  public int getLayoutId() {
    return R.layout.dialog_text_size;
  }

  @Override
  public void configureDialog(Dialog dialog) {
    dialog.setCanceledOnTouchOutside(true);
  }

  @Override
  public void bindViews(View view) {
    // Replaces the field's initial 1 with the saved index each time the views are bound.
    this.textSize = AppConfig.getInstance().getTextSizeIndex();
    View news = view.findViewById(R.id.news);
    View line = view.findViewById(R.id.line);
    news.setVisibility(getNewsVisibility());
    line.setVisibility(getNewsVisibility());
    final TextView textView = (TextView) view.findViewById(R.id.text);
    GSeekBar seekBar = (GSeekBar) view.findViewById(R.id.g_seekbar);
    ImageView imageView = (ImageView) view.findViewById(R.id.image);
    int w = (int) getResources().getDimension(R.dimen.news_summary_w);
    int h = (int) getResources().getDimension(R.dimen.news_summary_h);
    // The dimensions are cut to int and fill the placeholders; for example, 300 and 200 give
    // t=300x200.
    String url = "http://s1.news.example/app/news-settings.jpg?t={w}x{h}";
    url = url.replace("{w}", w+"");
    url = url.replace("{h}", h+"");
    ImageLoader.loadAdaptive(Glide.with(this), url, imageView);
    seekBar.setSize(textSize);

    textView.setTextSize(AppConfig.getInstance().getNewsTextSize());

    seekBar.setOnGSeekBarListener(new SeekListener() {
      @Override
      public void onProgressChanged(int index) {
        AppConfig.getInstance().setTextSizeIndex(index);
        textView.setTextSize(AppConfig.getInstance().getNewsTextSize());
        // textSize only moves when a listener is set, so without one each change is compared with
        // the index read in bindViews.
        if (textSize != index) {
          if (listener != null) {
            textSize = index;
            listener.onDialogClick(null);
          }
        }
      }
    });

    ((TextView) view.findViewById(R.id.dialog_cancel)).setOnClickListener(this);
  }

  /**
   * The returned View visibility is applied to both the news block and the divider line.
   */
  protected abstract int getNewsVisibility();

  @Override
  public int getTheme() {
    return R.style.BottomDialog;
  }

  @Override
  public void onClick(View v) {
    // Only the cancel view is handled here.
    if (v.getId() == R.id.dialog_cancel) {
      dismissDialog();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Gives the window full width with wrapped height and pins it to the bottom.
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.BOTTOM;
    window.setAttributes(params);
  }
}
