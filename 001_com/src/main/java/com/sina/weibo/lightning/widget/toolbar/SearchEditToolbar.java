/*
 * Search bar toolbar that places an EditText, a clear icon and a cancel button in the toolbar
 * content. This class itself acts as the field's text watcher, focus listener, editor-action
 * listener and click listener. The clear icon shows only while the field has focus and holds text;
 * the focused flag tracks focus changes and text edits to decide this. Text events are passed on
 * to an optional outside TextWatcher. IME search actions and clears are reported to an optional
 * SearchListener.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.widget.R;

public class SearchEditToolbar extends ToolBar implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private EditText editText;
    private ImageView clearIcon;
    private TextView cancelButton;
    /**
     * Mirrors the EditText's focus so that text edits know whether the clear icon may show.
     */
    private boolean focused;

    public interface SearchListener {
        void onSearchCleared();

        void onSearch(CharSequence query, CharSequence hint);
    }

    private SearchListener searchListener;
    private TextWatcher textWatcher;


    public SearchEditToolbar(Context context) {
        super(context);
        initViews();
    }

    public SearchEditToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchEditToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false so the view can be added to the content area with its
        // own params instead of being attached to this toolbar directly.
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.ly_titlebar_search, this, false);
        editText = (EditText) searchView.findViewById(R.id.ev_search);
        clearIcon = (ImageView) searchView.findViewById(R.id.iv_clear);
        cancelButton = (TextView) searchView.findViewById(R.id.btn_cancel);
        setRightButtonVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setClearIconVisible(false);
        addContentView(searchView, params);
        editText.setHint(getContext().getString(R.string.search_hint));
        editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        clearIcon.setOnClickListener(this);
        // Touching the field brings the cursor back after setCursorVisible(false); returning false
        // lets the EditText handle the touch normally.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setCursorVisible(true);
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the hosting screen only when the context is an Activity; otherwise
                // the click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchListener != null) {
                searchListener.onSearch(editText.getText(), editText.getHint());
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (focused) {
            setClearIconVisible(editText.getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the icon stays hidden, because both setup and focus loss hide it.
        if (focused) {
            setClearIconVisible(editText.getText().length() > 0);
        }
        if (textWatcher != null) {
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == clearIcon) {
            // Clearing the text fires onTextChanged, which hides the icon when the field is
            // focused, before the listener receives onSearchCleared.
            editText.setText("");
            editText.setCursorVisible(true);
            if (searchListener != null) {
                searchListener.onSearchCleared();
            }
        }
    }

    public void setSearchListener(SearchListener mSearchListener) {
        searchListener = mSearchListener;
    }

    public void setOnTextChangeListener(TextWatcher onTextChangeListener) {
        textWatcher = onTextChangeListener;
    }

    /**
     * setText also passes through the watcher methods, so both the clear icon and any outside
     * TextWatcher react to it.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    /**
     * Exposes the field itself; listeners set on it directly replace the editor-action, focus and
     * touch listeners this class installed.
     */
    public EditText getEtSearch() {
        return editText;
    }
}
