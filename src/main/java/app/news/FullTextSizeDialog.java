/*
 * Text-size dialog that shows the sample news block and its divider.
 */
package app.news;

import android.view.View;

public class FullTextSizeDialog extends TextSizeDialog {

  @Override
  protected int getNewsVisibility() {
    return View.VISIBLE;
  }
}
