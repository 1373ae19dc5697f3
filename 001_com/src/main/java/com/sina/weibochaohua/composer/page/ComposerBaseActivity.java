/*
 * Base activity for composer screens that places every subclass layout inside a shared frame below
 * a common title bar. onCreate must run first: it installs the root layout and looks up the title,
 * right-button and back views. It also attaches a keyboard observer whose adapter forwards events
 * to the overridable onKeyboardHeightChanged and onKeyboardHidden hooks. The title back views and
 * the system back key finish the activity unless isBackClickHandled or isBackPressHandled returns
 * true.
 */
package com.sina.weibochaohua.composer.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.util.KeyboardUtils;
import com.sina.weibochaohua.composer.util.SoftKeyboardObserver;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.lang.reflect.Method;

/**
 * 重写了父类实现的setContentView()，这里加入了一个FrameLayout，
 * 子类加载的布局会被加入到这个FrameLayout中
 * <p>
 * 提供了一个标题栏，主要是右面的文字按钮，且可以控制是否能被点击
 * <p>
 * 提供了一个默认的点返回按钮，可以自己重写{@link #isBackClickHandled()}，去阻塞掉自定的返回按钮点击事件，返回type={@link BACK_MODEL}
 * <p>
 * <p>
 * 键盘的收起/放出的回调{@link #onKeyboardHeightChanged(int)},{@link #onKeyboardHidden()}
 * 可以自己重写
 */
public abstract class ComposerBaseActivity extends BaseActivity {
    /**
     * Frame from activity_composer_root that receives each layout passed to setContentView.
     */
    private FrameLayout rootLayout;

    protected View titleLayout;
    protected TextView subtitleText;
    protected TextView titleText;

    protected ImageView titleImage;
    private TextView rightButton;

    private TextView backText;
    private ImageView backImage;

    public enum BACK_MODEL {IMAGE, TEXT}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the superclass because this class's setContentView adds to rootLayout,
        // which is still null here.
        super.setContentView(R.layout.activity_composer_root);
        rootLayout = (FrameLayout) findViewById(R.id.composer_root_layout);
        SoftKeyboardObserver.attach(this, new KeyboardAdapter());

        // init titles
        titleLayout = findViewById(R.id.composer_title);
        titleText = (TextView) findViewById(R.id.composer_title_text);
        subtitleText = (TextView) findViewById(R.id.composer_subtitle_text);
        titleImage = (ImageView) findViewById(R.id.composer_title_image);
        rightButton = (TextView) findViewById(R.id.composer_right_btn);
        // The right button starts disabled, in its disabled color, until a subclass enables it.
        setRightButtonEnabled(false);

        backText = (TextView) findViewById(R.id.composer_text_back);
        backImage = (ImageView) findViewById(R.id.composer_back_btn);
        // Both back views follow one rule: they finish only when isBackClickHandled returns false.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBackClickHandled()) {
                    finish();
                }
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBackClickHandled()) {
                    finish();
                }
            }
        });
    }

    public void setTitleLayout(int left, int top, int right, int bottom, boolean isMargin) {
        // The cast requires the title layout's parent to be a RelativeLayout. The title is always
        // centered. Only with isMargin is it placed between the back text and the right button and
        // given the margins; otherwise earlier margins stay.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (isMargin) {
            params.addRule(RelativeLayout.LEFT_OF, R.id.composer_right_btn);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.composer_text_back);
            params.setMargins(left, top, right, bottom);
        }
        titleLayout.setLayoutParams(params);
    }

    /**
     * 设置返回按钮的模式，TEXT还是IMAGE
     */
    protected void setBackMode(BACK_MODEL model) {
        // Exactly one of the two back views is visible after this call.
        if (model == BACK_MODEL.IMAGE) {
            backImage.setVisibility(View.VISIBLE);
            backText.setVisibility(View.GONE);
        } else {
            backImage.setVisibility(View.GONE);
            backText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否拦截了点击事件
     *
     * @return true 没有关闭activity
     */
    protected boolean isBackClickHandled() {
        return false;
    }

    public int getNavigationBarHeight() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int vh = 0;
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics is called by reflection, and the real height minus the usable height is
        // taken as the navigation bar height, e.g. 2340 - 2214 = 126 px. Any failure is logged and
        // 0 is returned.
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    protected void setTitles(String title, String subTitle) {
        titleText.setText(title);
        // A null or empty subtitle hides the subtitle view instead of showing blank text.
        if (TextUtils.isEmpty(subTitle)) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(subTitle);
        }
    }

    protected void setSubtitleVisible(boolean visible) {
        subtitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitleImage(int resId) {
        titleImage.setImageResource(resId);
    }


    protected void setRightButtonText(String title) {
        rightButton.setText(title);
    }

    protected void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonEnabled(boolean flag) {
        rightButton.setEnabled(flag);
        // The text color follows the enabled flag, so the button looks inactive while disabled.
        rightButton.setTextColor(flag ? 0xFFF64E69 : 0xFFBDBDBD);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent, so its root params are replaced by MATCH_PARENT
        // on both axes when added to rootLayout. It must not be called before onCreate has set
        // rootLayout.
        View view = getLayoutInflater().inflate(layoutResID, null);
        rootLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getStatusBarHeight() {
        // Starts from 24 dp in pixels and switches to the system status_bar_height dimension when
        // that exists and is positive. At density 3 the fallback is 72 px, and a system value of
        // 75 returns 75.
        int statusBarHeight = KeyboardUtils.dp2px(this, 24);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        if (height != statusBarHeight && height > 0) {
            statusBarHeight = height;
        }
        return statusBarHeight;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    /**
     * Empty hooks for subclasses, called through KeyboardAdapter; a shown keyboard reports its
     * height here.
     */
    protected void onKeyboardHeightChanged(int height) {
    }

    protected void onKeyboardHidden() {
    }

    private class KeyboardAdapter implements SoftKeyboardObserver.KeyboardListener {

        @Override
        public void onKeyboardHidden() {
            ComposerBaseActivity.this.onKeyboardHidden();
        }

        @Override
        public void onKeyboardShown(int height) {
            ComposerBaseActivity.this.onKeyboardHeightChanged(height);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key consults isBackPressHandled, which is separate from the
        // isBackClickHandled check used by the title back views.
        if (!isBackPressHandled()) {
            super.onBackPressed();
        }
    }

    protected boolean isBackPressHandled() {
        return false;
    }

}
