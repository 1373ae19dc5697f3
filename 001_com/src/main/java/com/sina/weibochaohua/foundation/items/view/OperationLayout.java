/*
 * Lays out up to three operation entries side by side, each preceded by a thin divider, with sizes
 * and colors read from XML attributes. Each constructor calls readAttributes, which reads the
 * styled values and creates three divider and TopicOperationView pairs once. setOperations later
 * fills those fixed slots and hides the unused ones. Action events from every operation view go to
 * one OperationActionListener that forwards them to the listener set with setListener, and click
 * handling goes through handleClickProxy to the HandleClickListener. Both forwarders read their
 * target field when an event arrives, so listeners can be set after the views exist.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.items.models.OperationItem;
import com.sina.weibochaohua.foundation.utils.ActivityUtils;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.util.ArrayList;
import java.util.List;

public class OperationLayout extends LinearLayout {

    /**
     * Pixel defaults, computed once when the class loads.
     */
    public final static int DEFAULT_DIVIDER_HEIGHT = DensityUtils.dipToPx(12);
    public final static int DEFAULT_DIVIDER_MARGIN = DensityUtils.dipToPx(10);
    public final static int DEFAULT_IMAGE_SIZE = DensityUtils.dipToPx(32);
    public final static int DEFAULT_TEXT_SIZE = DensityUtils.dipToPx(15);
    public final static int DEFAULT_TB_PADDING = DensityUtils.dipToPx(10);

    private int dividerHeight;
    private int dividerMargin;
    /**
     * When false, every divider stays hidden, whatever setOperations asks for.
     */
    private boolean showDivider;
    /**
     * Width of each operation view; defaults to WRAP_CONTENT.
     */
    private int operationWidth;
    private int operationImageSize;
    private int operationTextSize;
    private int operationTextColor;
    /**
     * Gravity value from XML, defaulting to CENTER, passed to each view's setViewGravity.
     */
    private int operationGravity;
    private int operationMarginRight;
    private int operationMarginLeft;
    private int operationTbPadding;

    private HandleClickListener handleClickListener;
    private OperationActionListener actionListener;
    /**
     * External action listener that receives events forwarded by actionListener; may be null.
     */
    private ActionRunner.ActionListener listener;

    public OperationLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public OperationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public OperationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public OperationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Forwarding adapter given to every operation view; with no listener set, onHandleClick
     * returns false and onAfterClick does nothing.
     */
    private TopicOperationView.HandleClickListener handleClickProxy = new TopicOperationView.HandleClickListener() {
        @Override
        public boolean onHandleClick(View view, OperationItem item) {
            return handleClickListener != null ? handleClickListener.onItemClick(view, item) : false;
        }

        @Override
        public void onAfterClick(View view, OperationItem item) {
            if (handleClickListener != null) {
                handleClickListener.onItemAction(view, item);
            }
        }
    };

    /**
     * Field initializers run before the constructor body, so these lists and handleClickProxy
     * already exist when readAttributes fills and uses them.
     */
    private List<View> dividers = new ArrayList<>();
    /**
     * Parallel to dividers: index i holds the operation view of slot i, and dividers index i holds
     * the divider in front of it.
     */
    private List<TopicOperationView> operationViews = new ArrayList<>();

    /**
     * Adds child views, so it must run once per instance; each constructor calls it exactly once.
     * With null attrs, every value takes its default.
     */
    private void readAttributes(Context context, AttributeSet attribute) {

        TypedArray ta = context.obtainStyledAttributes(attribute,
                R.styleable.OperationLayout);
        dividerHeight = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_divider_height,
                DEFAULT_DIVIDER_HEIGHT);
        dividerMargin = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_divider_margin
                , DEFAULT_DIVIDER_MARGIN);
        showDivider = ta.getBoolean(R.styleable.OperationLayout_operation_layout_show_divider, true);
        operationWidth = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_width,
                LayoutParams.WRAP_CONTENT);
        operationImageSize = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_image_size, DEFAULT_IMAGE_SIZE);
        operationTextSize = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_text_size, DEFAULT_TEXT_SIZE);
        operationMarginRight = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_margin_right, 0);
        operationMarginLeft = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_margin_left, 0);
        operationGravity = ta.getInt(R.styleable.OperationLayout_operation_layout_operation_gravity, Gravity.CENTER);
        operationTbPadding = ta.getDimensionPixelSize(R.styleable.OperationLayout_operation_layout_operation_tb_padding, DEFAULT_TB_PADDING);
        int defaultTextColor = getResources().getColor(R.color.color_282F3C);
        operationTextColor = ta.getColor(R.styleable.OperationLayout_operation_layout_operation_text_color, defaultTextColor);
        ta.recycle();

        setOrientation(HORIZONTAL);
        // Created before the views, so each addOperationView call can attach this same instance.
        actionListener = new OperationActionListener();
        // Children are added in the order divider, operation, divider, operation, divider,
        // operation, giving exactly three slots.
        for (int i = 0; i < 3; i++) {
            View divider = addDivider(dividerHeight, dividerMargin, showDivider);
            dividers.add(divider);
            TopicOperationView operation = addOperationView(operationWidth, operationImageSize, operationTextSize, operationTextColor, operationGravity, operationMarginRight, operationMarginLeft, operationTbPadding);
            operationViews.add(operation);
        }
    }

    /**
     * A 1dp-wide vertical line, dividerHeight tall, with dividerMargin on all four sides; it
     * starts visible only when showDivider is true.
     */
    private View addDivider(int dividerHeight, int dividerMargin, boolean showDivider) {
        LayoutParams params = new LayoutParams(DensityUtils.dipToPx(1), dividerHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(dividerMargin, dividerMargin, dividerMargin, dividerMargin);
        View divider = new View(getContext());
        divider.setVisibility(showDivider ? VISIBLE : GONE);
        divider.setBackgroundColor(getResources().getColor(R.color.color_d7d7d7));
        addView(divider, params);
        return divider;
    }

    /**
     * Each operation view spans the full layout height with its left and right margins, and gets
     * both shared listeners.
     */
    private TopicOperationView addOperationView(int operationWidth, int operationImageSize, int operationTextSize,
            int operationTextColor, int operationGravity, int operationMarginRight, int operationMarginLeft, int operationTbPadding) {
        LayoutParams params = new LayoutParams(operationWidth, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        TopicOperationView operationView = new TopicOperationView(getContext());
        operationView.setImageSize(operationImageSize);
        operationView.setTextSize(operationTextSize);
        operationView.setTextColor(operationTextColor);
        operationView.setViewGravity(operationGravity);
        operationView.setTBPadding(operationTbPadding);
        params.setMargins(operationMarginLeft, 0, operationMarginRight, 0);
        operationView.setOperationListener(actionListener);
        operationView.setHandleClickListener(handleClickProxy);
        addView(operationView, params);
        return operationView;
    }

    /**
     * List position i maps to slot i, and a null list counts as empty. Example: two items with the
     * second null shows and binds slot 0, then hides slots 1 and 2 with their dividers. Items past
     * the third are ignored. With an invalid context, nothing changes.
     */
    public void setOperations(List<OperationItem> operations) {
        Context context = getContext();
        if (!ActivityUtils.isContextInvalid(context)) {
            int operationSize = operations == null ? 0 : operations.size();
            for (int i = 0; i < dividers.size(); i++) {
                View divider = dividers.get(i);
                TopicOperationView operationView = operationViews.get(i);
                if (i < operationSize) {
                    OperationItem operationItem = operations.get(i);
                    if (operationItem == null) {
                        setDividerVisible(divider, false);
                        operationView.setVisibility(View.GONE);
                    } else {
                        setDividerVisible(divider, true);
                        operationView.setVisibility(View.VISIBLE);
                        operationView.bind(operationItem);
                    }
                } else {
                    setDividerVisible(divider, false);
                    operationView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A divider follows its slot's visibility only when showDivider is on.
     */
    private void setDividerVisible(View divider, boolean visible) {
        if (showDivider) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Can be set at any time, because events are forwarded to whatever value this field holds when
     * they arrive.
     */
    public void setListener(ActionRunner.ActionListener listener) {
        this.listener = listener;
    }

    /**
     * One instance shared by all three operation views, forwarding start, finish and cancel to
     * listener when it is set.
     */
    private class OperationActionListener extends ActionRunner.NoOpActionListener {
        @Override
        public void onStart(CommonAction action, String type) {
            if (listener != null) {
                listener.onStart(action, type);
            }
        }

        @Override
        public void onFinish(CommonAction action, String type, boolean success, Throwable e) {
            if (listener != null) {
                listener.onFinish(action, type, success, e);
            }
        }

        @Override
        public void onCancel(CommonAction action, String type) {
            if (listener != null) {
                listener.onCancel(action, type);
            }
        }
    }

    public void setHandleClickListener(HandleClickListener handleClickListener) {
        this.handleClickListener = handleClickListener;
    }

    /**
     * onItemClick's result is passed back to the operation view through handleClickProxy;
     * onItemAction is called from the proxy's after-click hook.
     */
    public static interface HandleClickListener {

        public boolean onItemClick(View view, OperationItem item);

        public void onItemAction(View view, OperationItem item);
    }
}
