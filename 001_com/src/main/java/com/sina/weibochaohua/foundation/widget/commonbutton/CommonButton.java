/*
 * A FrameLayout that hosts one CommonButtonView, styles it from a CommonButtonJson model and turns
 * taps into actions. bindModel applies a style from StyleFactory, sets or clears the click
 * listener by state, re-registers a bus receiver for the notify action and creates a fresh
 * ActionDispatcher. A click goes from performAction to ActionDispatcher.execute, with
 * ActionCallback as listener. ActionCallback shows or hides loading while moving the model state
 * between 1 and 0, forwards each event to the outside operation listener, and rebinds when the
 * result is a new CommonButtonJson. As used here, state 0 is idle, 1 is loading and 2 is disabled.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.BaseAction;
import com.sina.weibochaohua.foundation.widget.commonbutton.style2.ButtonStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonBizModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonClickEvent;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonPathInfo;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonStateModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.foundation.widget.commonbutton.style2.StyleFactory;
import com.sina.weibochaohua.sdk.utils.EventBusHelper;

import java.lang.ref.WeakReference;

public final class CommonButton extends FrameLayout {
    private CommonButtonJson buttonModel;
    private CommonButtonView buttonView;
    private ActionCallback actionCallback;
    private ActionDispatcher actionHandler;
    private BaseAction.EmptyListener operationListener;
    private NotifyReceiver notifyReceiver;
    /**
     * Held weakly so the button does not keep the page alive. It is read only in
     * initActionHandler, so it must be set before bindModel to take effect.
     */
    private WeakReference<PageContext> statisticContextRef;

    public CommonButton(Context context) {
        super(context);
        init();
    }

    public CommonButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initButtonView();
        actionCallback = new ActionCallback();
    }

    private void initButtonView() {
        buttonView = new CommonButtonView(getContext());
        setVisibility(VISIBLE);
        if (buttonView.getLayoutParams() == null) {
            FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(buttonView, tvParams);
        } else {
            addView(buttonView, buttonView.getLayoutParams());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a model is bound, every touch is intercepted here, so the child view never receives
        // touches directly.
        return buttonModel != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (buttonModel != null && buttonView != null) {
            // The child call only changes the pressed background and its return is ignored.
            // super.onTouchEvent decides whether the click listener fires.
            buttonView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers the button within the padding. Example: width 200 with padding 10 on each side
        // and a child 100 wide gives space 180 and deltaX 40, so the child spans 50 to 150. A
        // child 300 wide gives a negative delta clamped to 0, so it spans 10 to 190.
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = (r - l) - getPaddingRight();
        final int bottom = (b - t) - getPaddingBottom();
        if (buttonView != null && buttonView.getVisibility() == View.VISIBLE) {
            int deltaX = ((right - left) - buttonView.getMeasuredWidth()) / 2;
            int deltaY = ((bottom - top) - buttonView.getMeasuredHeight()) / 2;
            deltaX = Math.max(0, deltaX);
            deltaY = Math.max(0, deltaY);
            int finalRight = deltaX > 0 ? buttonView.getMeasuredWidth() + left + deltaX
                    : right;
            int finalBottom = deltaY > 0 ? top + deltaY
                    + buttonView.getMeasuredHeight() : bottom;
            buttonView.layout(left + deltaX, top + deltaY, finalRight, finalBottom);
        }
    }

    public void setOperationListener(BaseAction.EmptyListener listener) {
        this.operationListener = listener;
    }

    public void setStatisticContext(PageContext pageContext) {
        this.statisticContextRef = new WeakReference<PageContext>(pageContext);
    }

    public void bindModel(CommonButtonJson model) {
        // The public bind is the only path that allows autoAct; internal rebinds pass false.
        bindModel(model, true);
    }

    private void bindModel(CommonButtonJson model, boolean allowAutoAct) {
        if (model == null) {
            // The previous buttonModel, receiver and handler stay as they were; only visibility
            // changes.
            this.setVisibility(View.GONE);
            return;
        }
        this.buttonModel = model;
        this.setVisibility(View.VISIBLE);
        ButtonStyle style = StyleFactory.create(buttonModel);
        if (style != null) {
            style.apply(buttonView, buttonModel);
        } else {
            // Without a style the inner view is hidden, but the outer layout stays visible and
            // still gets a click listener.
            buttonView.setVisibility(View.GONE);
        }
        updateClickListener();
        registerNotify();
        initActionHandler();
        // When autoAct is 1, the action fires by itself once, right after an outside bind. It is
        // posted so that the listener and handler set up above are in place first.
        if (allowAutoAct && model.getAction() != null && model.getAction().autoAct == 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    performClick();
                }
            });
        }
    }

    private void registerNotify() {
        // Drops the previous subscriber first, so repeated binds never leave more than one
        // receiver on the bus.
        if (notifyReceiver != null) {
            EventBusHelper.unregister(notifyReceiver);
            notifyReceiver = null;
        }
        if (buttonModel != null && buttonModel.getNotifyAction() != null) {
            if (notifyReceiver == null) {
                notifyReceiver = new NotifyReceiver(CommonButton.this);
            }
            EventBusHelper.register(notifyReceiver);
        }
    }

    private void initActionHandler() {
        PageContext ctx = null;
        if (statisticContextRef != null) {
            ctx = statisticContextRef.get();
        }
        if (ctx == null) {
            // With no live statistic context, the view's Context must implement PageContext, or
            // this cast throws ClassCastException.
            ctx = (PageContext) getContext();
        }
        actionHandler = new ActionDispatcher(ctx);
    }

    public void setButtonViewSize(int widthInPx, int heightInPx) {
        if (buttonView != null) {
            // The one-argument setLayoutSize also switches buttonView into outer size mode.
            buttonView.setLayoutSize(widthInPx, heightInPx);
        }
    }

    public CommonButtonView getButtonView() {
        return buttonView;
    }

    public CommonButtonJson getButtonModel() {
        return buttonModel;
    }

    /**
     * 透明icon的时候，通过动态设置透明icon状态去切换样式
     */
    public void setTransIcon(boolean transIcon) {
        // The rebind passes false for autoAct so the style is reapplied with the new flag without
        // firing the action. The visibility set afterwards overrides whatever the style chose,
        // including GONE from a missing style.
        if (buttonModel != null) {
            ButtonStateModel stateModel = buttonModel.getState();
            if (stateModel != null) {
                stateModel.setIsTransIcon(transIcon);
                bindModel(buttonModel, false);
            }
            if (transIcon && buttonModel.getNavTransAlpha() == 1) {
                buttonView.setVisibility(GONE);
            } else {
                buttonView.setVisibility(VISIBLE);
            }
        }
    }

    public class MyClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            performAction();
        }
    }

    private void updateClickListener() {
        if (buttonModel != null && buttonModel.getState() != null
                && buttonModel.getState().getState() != 2) {
            // Disabled (state 2) or state-less models get no listener, so intercepted touches
            // never reach performAction.
            this.setOnClickListener(new MyClickListener());
        } else {
            this.setOnClickListener(null);
        }
    }

    private void showLoading() {
        if (buttonView != null) {
            // State 1 makes performAction ignore further taps until hideLoading sets it back to 0.
            updateState(1);
            buttonView.showLoading();
        }
    }

    private void hideLoading() {
        if (buttonView != null) {
            updateState(0);
            buttonView.hideLoading();
        }
    }

    private void updateState(int state) {
        if (buttonModel != null && buttonModel.getState() != null) {
            ButtonStateModel stateModel = buttonModel.getState();
            stateModel.setState(state);
        }
    }

    private void performAction() {
        if (actionHandler != null && buttonModel != null) {
            ButtonStateModel state = buttonModel.getState();
            // 按钮禁用的时候，直接返回
            if (state.getState() == 2) {
                return;
            }
            // Only an idle button proceeds. While loading (state 1) the tap is ignored silently,
            // and an operationListener returning true from isHandled vetoes the action.
            if (state.getState() == 0) {
                boolean shouldGo = true;
                if (operationListener != null) {
                    shouldGo = !operationListener.isHandled(buttonModel);
                }
                if (shouldGo) {
                    actionHandler.execute(buttonModel.getAction(), actionCallback);
                }
            }
        }
    }

    /**
     * Static and weakly referencing the button, so the bus registration does not keep the view
     * alive. Once the button is collected, events are ignored.
     */
    public static class NotifyReceiver {
        private WeakReference<CommonButton> buttonRef;

        public NotifyReceiver(CommonButton button) {
            buttonRef = new WeakReference<CommonButton>(button);
        }

        @Subscribe
        public void onNotifyAction(ButtonClickEvent event) {
            CommonButton button = buttonRef.get();

            if (button != null && button.getButtonModel() != null && event != null) {
                CommonButtonJson buttonModel = button.getButtonModel();
                String eventObjId = event.getObjectId();
                String eventType = event.getType();

                // Empty defaults mean a button without biz params never matches, because the
                // event's id and type must be non-empty.
                String buttonObjId = "";
                String buttonType = "";
                if (buttonModel.getBizParams() != null) {
                    ButtonBizModel bizModel = buttonModel.getBizParams();
                    buttonObjId = bizModel.getObjId();
                    buttonType = bizModel.getBizType();
                }

                if (!TextUtils.isEmpty(eventObjId) && TextUtils.equals(eventObjId, buttonObjId)
                        && !TextUtils.isEmpty(eventType) && TextUtils.equals(eventType, buttonType)) {
                    ButtonActionModel actionModel = buttonModel.getNotifyAction();
                    ButtonPathInfo notifyEvent = new ButtonPathInfo(actionModel.getType(),
                            actionModel.getPath());
                    // Forwards the notify action's type and path as a ButtonPathInfo on SharedBus
                    // rather than running it here.
                    SharedBus.getBus().post(notifyEvent);
                }
            }
        }
    }

    /**
     * Bridges action progress to the button's loading UI and state, then to the outside
     * operationListener. Both the UI and the state are updated before forwarding.
     */
    private class ActionCallback extends BaseAction.EmptyListener {
        @Override
        public void onStart(ButtonActionModel model) {
            showLoading();
            if (operationListener != null) {
                operationListener.onStart(model);
            }
        }

        @Override
        public void onResult(ButtonActionModel model, boolean success, Object result, Throwable e) {
            hideLoading();
            if (operationListener != null) {
                operationListener.onResult(model, success, result, e);
            }
            // Results of any other type only end the loading state.
            if (result instanceof CommonButtonJson) {
                CommonButtonJson newBtnJson = (CommonButtonJson) result;
                // 当前的CommonButton设置了透明状态，也要将透明状态设置给以后的JSON
                if (buttonModel != null) {
                    ButtonStateModel stateModel = buttonModel.getState();
                    if (stateModel != null) {
                        ButtonStateModel newStateModel = newBtnJson.getState();
                        if (newStateModel != null) {
                            newStateModel.setIsTransIcon(stateModel.isTransIcon());
                        }
                    }

                }
                // autoAct is off so the returned model cannot fire itself again. The rebind also
                // replaces actionHandler with a new dispatcher.
                bindModel(newBtnJson, false);
                if (actionHandler != null && buttonModel != null
                        && buttonModel.getClickBack() != null) {
                    // buttonModel is now the returned model, so clickBack comes from it. It runs
                    // with no listener, so it shows no loading and reports nothing outward.
                    actionHandler.execute(buttonModel.getClickBack(), null);
                }
            }
        }

        @Override
        public void onCancel(ButtonActionModel model) {
            hideLoading();
            if (operationListener != null) {
                operationListener.onCancel(model);
            }
        }
    }
}
