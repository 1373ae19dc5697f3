/*
 * Operation button row built from an inflated layout with an icon, a text label and a progress
 * bar. bindButton stores a JsonButton, builds a fresh ButtonDrawer that copies the current
 * sourceType and mark, and then updateButton shows or hides the parts based on the button type.
 * For the forward, comment, like and share types, both the enabled-state display and the clicks
 * are handed to ActionListener. The "link" and "default" types show the button name and load their
 * icon through ButtonDrawer, and any other type hides the layout. Because values are copied and
 * the listener is notified during binding, setSourceType, setmMark and setActionListener should be
 * called before bindButton.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.ButtonIconLoader;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;

/**
 * 操作按钮控件。
 * 此控件是一个横向的LinearLayout，包含图标与文字。
 * 转发、评论、赞、分享类型按钮的点击与状态变化交由{@link ActionListener}处理。
 */
public class MBlogListItemOperationButtonView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;
    private View buttonLayout;
    private ProgressBar progressBar;
    private ButtonDrawer buttonDrawer;
    private StatisticInfo4Serv statisticInfo;

    /**
     * Handler bound to the main thread's looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String sourceType;
    /**
     * The currently bound button; null means no button is bound and the layout is hidden.
     */
    private JsonButton jsonButton;
    private String mark;

    /**
     * May be null; the four action types then get neither click handling nor enabled-state
     * updates.
     */
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionCallback) {
        this.actionListener = actionCallback;
    }

    public MBlogListItemOperationButtonView(Context context) {
        super(context);
        initView();
    }

    public MBlogListItemOperationButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with attachToRoot true, so its children become children of this
        // LinearLayout; the findViewById lookups below depend on the ids in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.mblog_operation_button_view, this, true);
        buttonLayout = findViewById(R.id.lyButton);
        textView = (TextView) findViewById(R.id.tvButton);
        imageView = (ImageView) findViewById(R.id.ivButton);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        // Clicks go to buttonDrawer, which is only created by bindButton with a non-null button; a
        // click while no button is bound is ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jsonButton != null && buttonDrawer != null) {
                    buttonDrawer.prepare();
                }
            }
        });
    }

    public void bindButton(JsonButton button) {
        jsonButton = button;
        if (jsonButton == null) {
            buttonLayout.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        } else {
            // The drawer must exist before updateButton runs, because the "link" and "default"
            // branches call buttonDrawer.loadIcon.
            createIconLoader();
            updateButton(jsonButton);
        }
    }

    public void setLikeAttitudeOperatorData(Status status) {

    }

    private void updateButton(JsonButton button) {
        String title = null;
        // For the four action types, the layout and the text are made visible, but the title, icon
        // and text colour are not set here; the listener fills them in through
        // onButtonEnabledChange.
        if ("mblog_buttons_forward".equals(button.getType()) || "mblog_buttons_comment".equals(button.getType()) || "mblog_buttons_like".equals(button.getType()) || "mblog_buttons_share".equals(button.getType())) {
            buttonLayout.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            if (actionListener != null) {
                actionListener.onButtonEnabledChange(jsonButton, this);
            }
        } else {
            if ("link".equals(button.getType())) {
                buttonLayout.setVisibility(VISIBLE);
                buttonDrawer.loadIcon(jsonButton.getPic());
                title = button.getName();
            } else if ("default".equals(button.getType())) {
                buttonLayout.setVisibility(VISIBLE);
                title = button.getName();
                buttonDrawer.loadIcon(button.getPic());
            } else {
                // Unknown types hide the whole layout; title stays null, so the text view is
                // hidden as well.
                buttonLayout.setVisibility(GONE);
            }
            // 设置按钮文字的显示颜色
            textView.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.main_content_button_text_color));
            // A null or empty name hides the text view instead of showing blank text.
            if (!TextUtils.isEmpty(title)) {
                textView.setVisibility(VISIBLE);
                textView.setText(title);
            } else {
                textView.setVisibility(GONE);
            }
        }
    }


    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    public String getmMark() {
        return mark;
    }

    public void setmMark(String mMark) {
        this.mark = mMark;
    }

    /**
     * A new drawer is built on every bind, so sourceType or mark changed after binding only reach
     * the next bound button.
     */
    protected void createIconLoader() {
        buttonDrawer = new ButtonDrawer(getContext(), jsonButton);
        buttonDrawer.setSourceType(sourceType);
        buttonDrawer.setMark(mark);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public JsonButton getJsonButton() {
        return jsonButton;
    }


    public class ButtonDrawer extends ButtonIconLoader {
        public ButtonDrawer(Context context, JsonButton button) {
            super(context, button);
            // Loaded icons are requested at 18dp by 18dp, converted to pixels.
            sizePair = new Pair<>(DensityUtils.dp2px(18), DensityUtils.dp2px(18));
        }

        @Override
        protected void setIcon(Drawable d) {
            // A null drawable hides the icon view; otherwise the bounds are set to the drawable's
            // intrinsic size before it is shown.
            if (d == null) {
                imageView.setVisibility(GONE);
            } else {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                imageView.setVisibility(VISIBLE);
                imageView.setImageDrawable(d);
            }
        }

        @Override
        public void prepare() {
            // Clicks on the four action types go to the listener, and are silently ignored when no
            // listener is set; other types use the inherited prepare.
            if ("mblog_buttons_forward".equals(button.getType()) || "mblog_buttons_comment".equals(button.getType()) || "mblog_buttons_like".equals(button.getType()) || "mblog_buttons_share".equals(button.getType())) {
                if (actionListener != null) {
                    actionListener.onButtonClick(button, MBlogListItemOperationButtonView.this);
                }
            } else {
                super.prepare();
            }
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        // After the enabled state changes, the listener is told so it can update the look;
        // jsonButton may be null here if nothing is bound.
        super.setEnabled(enabled);
        if (actionListener != null) {
            actionListener.onButtonEnabledChange(jsonButton, this);
        }
    }


    public interface ActionListener {
        void onButtonClick(JsonButton button, MBlogListItemOperationButtonView view);

        void onButtonEnabledChange(JsonButton button, MBlogListItemOperationButtonView view);

    }
}
