/*
 * Search bar that swaps between two layouts inflated on demand: a plain bar that opens the search
 * page when tapped, and an edit layout with text field, clear, back, cancel and icon views.
 * setStatus drives all visibility and focus changes, then applies the optional icon and hint,
 * which reach only views that already exist. Submitting a non-empty query from the keyboard
 * reports it to the listener and moves the bar to DONE, while back and cancel finish the hosting
 * activity. Keyboard changes go through setKeyboardVisible, whose argument is true to hide.
 */
package com.sina.weibochaohua.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

/**
 * 搜索条.<br>
 * NORMAL:<br>
 * 显示普通搜索栏,点击后跳转到搜索页.<br>
 * EDIT:<br>
 * 显示输入框、搜索图标和取消按钮.<br>
 * DONE:<br>
 * 显示输入框和返回按钮,隐藏键盘.<br>
 *
 */
public class SearchBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * 控件状态
     *
     */
    public static enum STATUS {
        /** 初始化状态 */
        NORMAL,
        /** 正在编辑 */
        EDIT,
        /** 编辑完成搜索 */
        DONE
    }

    /**
     * Starts as NORMAL though no layout exists until setStatus is first called; this value is what
     * the listener receives when the text field is tapped.
     */
    private STATUS status = STATUS.NORMAL;
    private InputMethodManager imm;
    private View normalView;
    private EditText searchEdit;
    private ImageView cleanButton;
    private ImageView backButton;
    private TextView cancelButton;
    private ImageView searchIcon;
    private View editView;

    public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInputMethod();
    }

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initInputMethod() {
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 设置当前搜索条状态
     *
     * @param status
     */
    public void setStatus(STATUS status, SearchBarInfo info) {
        this.status = status;
        // Each state hides the other layout only if it was inflated, and inflates its own only
        // when its field is null, so each layout is inflated at most once per bar.
        switch (status) {
        case NORMAL:
            if (editView != null) {
                editView.setVisibility(View.GONE);
            }
            if (normalView == null) {
                createNormalView();
            }
            normalView.setVisibility(View.VISIBLE);
            break;
        case EDIT:
            if (normalView != null) {
                normalView.setVisibility(View.GONE);
            }
            if (editView == null) {
                createEditView();
            }
            editView.setVisibility(View.VISIBLE);
            // Runs 100 ms later: the field becomes focusable and takes focus, then
            // setKeyboardVisible(false) forces the soft keyboard open.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    searchEdit.findFocus();
                    setKeyboardVisible(false);
                }
            }, 100);
            // These views were looked up in createEditView, so they are set here; cancel and the
            // search icon show, back hides.
            cancelButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            break;
        case DONE:
            if (normalView != null) {
                normalView.setVisibility(View.GONE);
            }
            if (editView == null) {
                createEditView();
            }
            editView.setVisibility(View.VISIBLE);
            // After 100 ms the field stops being focusable and the keyboard is hidden.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setFocusable(false);
                    setKeyboardVisible(true);
                }
            }, 100);
            // The clear button is hidden whatever the text is; the text watcher shows it again on
            // the next change.
            cleanButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            break;
        }
        // Runs after the switch so the edit layout exists in EDIT and DONE; in NORMAL before any
        // edit layout, searchIcon and searchEdit are null and the info is skipped.
        applySearchInfo(info);
    }

    /**
     * 设置搜索文本内容
     *
     * @param searchContent
     */
    public void setSearchContentData(String searchContent) {
        // No effect before the edit layout is inflated; setting text fires the text watcher, which
        // updates the clear button.
        if (searchEdit != null) {
            searchEdit.setText(searchContent);
        }
    }

    private OnSearchInteractionListener mListener;

    /**
     * @param l
     */
    public void setOnSearchInteractionListener(OnSearchInteractionListener l) {
        mListener = l;
    }

    private void createNormalView() {
        // Inflating with this as root attaches the layout to the bar and returns the bar itself,
        // so the layout is taken as the bar's last child: the listener and visibility changes
        // apply to this layout alone, not to the edit layout beside it.
        LayoutInflater.from(getContext()).inflate(R.layout.ly_search_bar, this);
        normalView = getChildAt(getChildCount() - 1);
        normalView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigates to the searchall route with no transition animation; getContext() must
                // implement ContextDelegate or the cast throws ClassCastException.
                RouterManager.getInstance()
                        .routeToPath("searchall")
                        .withAnimation(R.anim.no_anim, R.anim.no_anim)
                        .navigate((ContextDelegate) getContext());
                StatisticsLogger.logEvent(getContext(), "2884");
            }
        });
    }

    private void applySearchInfo(SearchBarInfo info) {
        if (info != null) {
            applyIconAndHint(info.image, info.hint);
        }
    }

    private void applyIconAndHint(Drawable drawable, String hint) {
        // Each part is applied on its own: a null drawable keeps the current icon, and a null or
        // empty hint keeps the current hint.
        if (searchIcon != null && drawable != null) {
            searchIcon.setImageDrawable(drawable);
        }
        if (searchEdit != null && !TextUtils.isEmpty(hint)) {
            searchEdit.setHint(hint);
        }
    }

    private void createEditView() {
        // As above, editView is the inflated layout, the bar's last child, and the child views
        // are looked up through it.
        LayoutInflater.from(getContext()).inflate(R.layout.ly_search_edit, this);
        editView = getChildAt(getChildCount() - 1);
        searchEdit = (EditText) editView.findViewById(R.id.search_text_edit);
        cleanButton = (ImageView) editView.findViewById(R.id.clean_search_text_img);
        backButton = (ImageView) editView.findViewById(R.id.search_back_iv);
        cancelButton = (TextView) editView.findViewById(R.id.btn_cancel);
        searchIcon = (ImageView) editView.findViewById(R.id.search_img);

        // The clear, back and cancel buttons and the text field share this view's onClick, which
        // tells them apart by id.
        cleanButton.setOnClickListener(this);
        cleanButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        backButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear button, any text shows it.
                if (s.length() == 0) {
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with a non-empty query is handled; a single space has
                // length 1 and is submitted, while an empty field or any other action returns
                // false so default editor handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEdit.getText().toString();
                    if (query.length() != 0) {
                        if (mListener != null) {
                            mListener.onSearch(query);
                        }
                        // Null info keeps the current icon and hint; the listener sees the query
                        // before the switch to DONE.
                        setStatus(STATUS.DONE, null);
                        return true;
                    }
                }
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus moves the cursor to the end and shows the clear button only for
                // non-empty text; losing focus always hides it.
                if (hasFocus) {
                    searchEdit.setSelection(searchEdit.getText().length());
                    if (searchEdit.getText().length() != 0) {
                        cleanButton.setVisibility(View.VISIBLE);
                    } else {
                        cleanButton.setVisibility(View.GONE);
                    }
                } else {
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back and cancel both finish the activity found from this view, when there is one, then
        // hide the keyboard.
        if (v.getId() == R.id.search_back_iv || v.getId() == R.id.btn_cancel) {
            Activity act = WeiboUtils.getActivityFromView(this);
            if (act != null) {
                act.finish();
            }
            setKeyboardVisible(true);
        } else if (v.getId() == R.id.search_text_edit) {
            if (mListener != null) {
                // Reports the bar's current status unchanged; the listener decides what to do with
                // it.
                mListener.onStatusChanged(status);
            }
        } else if (v.getId() == R.id.clean_search_text_img) {
            // Clearing the text fires the text watcher, which hides the clear button.
            searchEdit.setText("");
        }
    }

    /**
     * 键盘是否隐藏
     *
     * @param hidden
     */
    public void setKeyboardVisible(boolean hidden) {
        // true hides the keyboard using the field's window token, false forces it to show;
        // searchEdit must already exist, so this depends on createEditView having run.
        if (hidden) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } else {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 搜索条交互监听器.
     *
     */
    public interface OnSearchInteractionListener {
        /**
         * 点击输入框时的回调.
         *
         * @param status
         *            当前状态
         */
        void onStatusChanged(STATUS status);

        /**
         * 发起了搜索请求,指定搜索的关键字
         *
         * @param query
         */
        void onSearch(String query);
    }

}
