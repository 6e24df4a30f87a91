/*
 * Text-size dialog that hides the sample news block and its divider.
 */
package app.news;

import android.view.View;

public class CompactTextSizeDialog extends TextSizeDialog {

  @Override
  protected int getNewsVisibility() {
    return View.GONE;
  }
}
