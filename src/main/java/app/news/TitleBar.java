/*
 * Wraps a title bar view found by id inside an activity or a parent view, looks up its child views
 * once, and offers chainable setters for the logo, title, buttons, red dots, search box and photo
 * counter. Click handlers read the listener fields at click time, so a listener set later takes
 * effect without rebinding. When the root id is not found nothing is bound, and setters that
 * null-check do nothing. The class also serves as the search box's text watcher and editor-action
 * listener, passing edits and search actions to a SearchListener.
 */
package app.news;

import android.app.Activity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantato.banews.R;
import com.lantato.banews.app.BaApp;

public final class TitleBar implements TextWatcher, TextView.OnEditorActionListener {

    private ImageButton    rightButton;
    private ImageButton    rightButtonTwo;
    private View           rootView;
    private ImageView      logoView;
    private ImageView      leftIcon;
    private TextView       titleView;
    /**
     * Only the outer left and right containers check these flags; the icon buttons call their
     * listeners regardless.
     */
    private boolean        leftClickEnabled  = true;
    private boolean        rightClickEnabled = true;
    private View.OnClickListener leftClickListener, rightClickListener;
    private View.OnClickListener rightTwoClickListener, titleClickListener;

    private View        leftRedTips, rightRedTips;

    private View     searchFrame;
    private EditText searchInput;
    private ImageView searchDelete;
    private TextView photoIndex; // 相册用到的标尺
    private SearchListener searchListener;

    /**
     * Both constructors bind child views only when the root is found; fromActivity and fromView
     * are the public entry points.
     */
    private TitleBar(Activity activity, int idRootView) {
        rootView = activity.findViewById(idRootView);
        if (rootView != null) {
            bindViews();
        }
    }

    private TitleBar(View parentView, int idRootView) {
        rootView = parentView.findViewById(idRootView);
        if (rootView != null) {
            bindViews();
        }
    }


    public static TitleBar fromActivity(Activity activity, int idRootView) {
        return new TitleBar(activity, idRootView);
    }

    public static TitleBar fromView(View rootView, int idRootView) {
        return new TitleBar(rootView, idRootView);
    }


    /**
     * The left, right and right-two containers and their buttons must exist in the layout, since
     * they are used without null checks; the logo, title, tips, search and photo views may be
     * absent.
     */
    private void bindViews() {

        leftIcon = (ImageView)rootView.findViewById(R.id.leftButton);
        rootView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null && leftClickEnabled) {
                    leftClickListener.onClick(v);
                }
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        });

        logoView = (ImageView)rootView.findViewById(R.id.logo);
        titleView = (TextView)rootView.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener != null) {
                        titleClickListener.onClick(v);
                    }
                }
            });
        }

        rightButton = (ImageButton)rootView.findViewById(R.id.rightButton);
        rootView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null && rightClickEnabled) {
                    rightClickListener.onClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    // The screens' listeners switch on the outer R.id.right.
                    rightClickListener.onClick(rootView.findViewById(R.id.right));
                }
            }
        });

        rightButtonTwo = (ImageButton)rootView.findViewById(R.id.right_button_two);
        // Unlike the left and right pairs, neither right-two view checks an enabled flag.
        rootView.findViewById(R.id.right_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTwoClickListener != null) {
                    rightTwoClickListener.onClick(v);
                }
            }
        });
        rightButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTwoClickListener != null) {
                    rightTwoClickListener.onClick(v);
                }
            }
        });

        leftRedTips = rootView.findViewById(R.id.left_red_tips);
        rightRedTips = rootView.findViewById(R.id.right_red_tips);

        searchFrame = rootView.findViewById(R.id.search_frame);
        searchInput = (EditText)rootView.findViewById(R.id.search_input);
        searchDelete = (ImageView)rootView.findViewById(R.id.search_delete);

        photoIndex = (TextView)rootView.findViewById(R.id.photo_index);

    }


    public void setBackgroundRes(int idBackground) {
        if (rootView != null) {
            rootView.setBackgroundResource(idBackground);
        }
    }

    /**
     * Any id of 0 or below hides the logo with GONE; the resource is set as the view's background,
     * not as its image source.
     */
    public TitleBar setLogo(int idResource) {
        if (logoView != null) {
            if (idResource > 0) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setBackgroundResource(idResource);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }
        return this;
    }


    /**
     * The listener is stored only for a positive id. With 0 or below, the icon becomes INVISIBLE
     * and keeps its space, and any earlier listener stays, so the left container still forwards
     * taps to it.
     */
    public TitleBar setLeftButton(int idResource, View.OnClickListener listener) {
        if (idResource > 0) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(idResource);
            this.leftClickListener = listener;
        } else {
            leftIcon.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * Null or empty text hides the title with GONE, freeing its space, instead of showing blank
     * text.
     */
    public TitleBar setTitleText(String title) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * A resource id of 0 or below hides the title with GONE.
     */
    public TitleBar setTitleRes(int idResource) {
        if (titleView != null) {
            if (idResource > 0) {
                titleView.setText(idResource);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        return this;
    }


    /**
     * Follows the same rule as setLeftButton, and setRightTwoButton does too: a non-positive id
     * hides the button with INVISIBLE and keeps the previous listener.
     */
    public TitleBar setRightButton(int idResource, View.OnClickListener listener) {
        if (idResource > 0) {
            rightButton.setImageResource(idResource);
            rightButton.setVisibility(View.VISIBLE);
            this.rightClickListener = listener;
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public TitleBar setRightTwoButton(int idResource, View.OnClickListener listener) {
        if (idResource > 0) {
            rightButtonTwo.setImageResource(idResource);
            rightButtonTwo.setVisibility(View.VISIBLE);
            this.rightTwoClickListener = listener;
        } else {
            rightButtonTwo.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * Acts only when both right buttons exist; hiding uses INVISIBLE, so the bar's layout does not
     * shift.
     */
    public TitleBar setRightButtonsVisible(boolean visible) {
        if ((rightButton != null) && (rightButtonTwo != null)) {
            if (visible) {
                rightButtonTwo.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButtonTwo.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    /**
     * Both red-dot toggles do nothing when the layout has no right_red_tips view; hiding uses
     * GONE.
     */
    public void showRightRedTips() {
        if (rightRedTips != null) {
            rightRedTips.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightRedTips() {
        if (rightRedTips != null) {
            rightRedTips.setVisibility(View.GONE);
        }
    }


    /**
     * Hiding only sets GONE and leaves the listeners attached; showing assumes searchInput and
     * searchDelete exist whenever searchFrame does.
     */
    public TitleBar showSearch(boolean isDisplay) {
        if (searchFrame != null) {
            searchFrame.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
            if (isDisplay) {
                // Removed first, so showing the search again does not add the watcher twice.
                searchInput.removeTextChangedListener(this);
                searchInput.addTextChangedListener(this);
                searchInput.setOnEditorActionListener(this);

                // Clearing the text fires afterTextChanged, which hides this delete icon and
                // reports the empty input to the listener.
                searchDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchInput != null) {
                            searchInput.setText("");
                        }
                    }
                });
            }
        }
        return this;
    }

    public void setSearchText(String query) {
        if (searchInput != null) {
            searchInput.setText(query);
        }
    }

    /**
     * The position must lie within the current text, or EditText.setSelection throws.
     */
    public void setSearchSelection(int position) {
        if (searchInput != null) {
            searchInput.setSelection(position);
        }
    }

    /**
     * Returns an empty string when the bar has no search input.
     */
    public String getSearchText() {
        return searchInput == null ? "" : searchInput.getText().toString();
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /**
     * Does nothing for a null activity; otherwise the window's decor view is passed to
     * KeyboardUtils.
     */
    public void hideKeyboard(Activity activity) {
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity.getWindow().getDecorView());
        }
    }

    // 设置相册index
    public void setPhotoIndex(String current, String total) {
        // Skips when either part is null or empty, leaving the previous text and visibility as
        // they were.
        if (photoIndex != null && !TextUtils.isEmpty(current) && !TextUtils.isEmpty(total)) {

            if (photoIndex.getVisibility() != View.VISIBLE) {
                photoIndex.setVisibility(View.VISIBLE);
            }

            final SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(current);
            sb.append("/");
            sb.append(total);

            // Only the current-number part gets the spans. For example, current "3" and total "12"
            // build "3/12" with spans over index 0 to 1, so only "3" is enlarged.
            final int size = current.length();
            // AbsoluteSizeSpan's int constructor takes pixels, so the 20 sp size goes through
            // DensityUtils.spToPx first.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(BaApp.getAppContext(), 20f));
            TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif");
            // EXCLUSIVE_INCLUSIVE means text inserted at the end of the span's range also takes
            // the styling.
            sb.setSpan(sizeSpan, 0, size, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(typefaceSpan, 0, size, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            photoIndex.setText(sb);
        }
    }

    /**
     * Only afterTextChanged is used; this method and onTextChanged are empty to satisfy
     * TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The delete icon shows only while text is present; the listener is reached only when the
        // delete view exists.
        if (searchDelete != null) {
            searchDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

            if (searchListener != null) {
                searchListener.onInputChanged(s);
            }
        }
    }

    /**
     * Only the IME search action triggers onSearch; returning false leaves the event unconsumed,
     * so default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchListener != null) {
                searchListener.onSearch();
            }
        }
        return false;
    }

    /**
     * Receives every edit of the search box and each IME search action.
     */
    public interface SearchListener {
        void onInputChanged(Editable editable);
        void onSearch();
    }

}
