/*
 * Builds a small floating bar that shows a text label and lets the user either return to a
 * caller-supplied URI or close the bar. The constructor inflates one of two layouts depending on
 * the source, wires up the hide and close areas, and slides the bar in. The owner then sets the
 * URI and a close listener. Tapping the hide area opens the URI and finishes the host activity.
 * Tapping close plays a fade-and-slide-out, then hides the view and calls the listener. The static
 * flags isShowing and isHidden, and FloatViewManager.floatShowing, are shared by every instance.
 */
package com.sina.weibochaohua.foundation.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibochaohua.foundation.R;

public class FloatBackView extends LinearLayout {

    /**
     * Set true by every constructor and never reset in this class.
     */
    public static boolean isShowing = false;
    /**
     * Set when the hide area is tapped or by FloatViewManager.finishFloatView, and cleared by
     * openUri once the context is an Activity.
     */
    public static boolean isHidden = false;
    private String uri;
    private LinearLayout smallWindowLayout;
    private LinearLayout closeWindow;
    private Context context;
    /**
     * Set only by closeWithAnimation, so that only a user close makes the end of the hide
     * animation remove the view; it is never cleared.
     */
    private boolean closing = false;
    private String content;
    private CloseListener closeListener;
    private AnimationSet hideAnimation;
    private AnimationSet showAnimation;
    private String from;

    public FloatBackView(Context context, String from, String content) {
        super(context);
        this.context = context;
        this.content = content;
        this.from = from;
        isShowing = true;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Any source other than "wifikey", including null, gets the generic layout; calling equals
        // on the literal lets from be null.
        if ("wifikey".equals(from)) {
            LayoutInflater.from(context).inflate(R.layout.wifikey_float_view, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.third_float_view, this);
        }
        ImageView icon = (ImageView) findViewById(R.id.float_icon);
        // Only the "baidu" source replaces the icon; other sources keep whatever the layout
        // defines.
        if ("baidu".equals(from)) {
            icon.setImageResource(R.drawable.baidu);
            icon.setVisibility(VISIBLE);
        }
        TextView thirdFloat = (TextView) findViewById(R.id.tv_third_float);
        thirdFloat.setText(content);
        thirdFloat.setTextSize(10);

        smallWindowLayout = (LinearLayout) findViewById(R.id.small_window_layout);
        RelativeLayout hideWindow = (RelativeLayout) findViewById(R.id.hide_window);
        // The null checks let a layout leave out the hide area or the close area.
        if (hideWindow != null) {
            hideWindow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isHidden = true;
                    openUri(true);
                }
            });
        }

        closeWindow = (LinearLayout) findViewById(R.id.close_window);
        if (closeWindow != null) {
            closeWindow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWithAnimation();
                }
            });
        }

        // The true argument makes each child animation use the set's shared interpolator.
        hideAnimation = new AnimationSet(true);
        showAnimation = new AnimationSet(true);
        AlphaAnimation hideAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAlphaAnimation.setDuration(1000);
        AlphaAnimation showAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAlphaAnimation.setDuration(1000);

        // Slides the bar left by 90% of its own width over 800 ms while the fade runs for 1000 ms,
        // so a tenth of the bar is still on screen as it fades out.
        TranslateAnimation hideTa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF,
                -0.9f, Animation.RELATIVE_TO_SELF, 0.00f, Animation.ABSOLUTE, 0.00f);
        hideTa.setDuration(800);

        // Starts one full width to the left and slides back to the view's own position.
        TranslateAnimation showTa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.00f);

        hideAnimation.addAnimation(hideAlphaAnimation);
        hideAnimation.addAnimation(hideTa);
        hideAnimation.setAnimationListener(new HideAnimationListener());

        showAnimation.addAnimation(showAlphaAnimation);
        showAnimation.addAnimation(showTa);
        showAnimation.setAnimationListener(new ShowAnimationListener());
        // The slide-in starts as soon as the view is built; ShowAnimationListener reacts to none
        // of its callbacks.
        smallWindowLayout.startAnimation(showAnimation);
    }

    public void setmFloatBackViewcloseListene(CloseListener mFloatBackViewcloseListene) {
        this.closeListener = mFloatBackViewcloseListene;
    }

    /**
     * Clearing the manager's shared flag first makes later showPopup calls return early; closing
     * lets the hide listener remove the view.
     */
    private void closeWithAnimation() {
        closing = true;
        FloatViewManager.floatShowing = false;
        smallWindowLayout.startAnimation(hideAnimation);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * A true argument hides the close button and false shows it; FloatViewManager passes its
     * cancelable flag here.
     */
    public void setCloseButtonVisible(boolean cancelable) {
        if (closeWindow != null) {
            if (cancelable) {
                closeWindow.setVisibility(GONE);
            } else {
                closeWindow.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 打开跳转的URL
     *
     * @param finish 是否同时finish掉当前页面
     */
    public void openUri(boolean finish) {
        // Only an Activity context can be finished, so with any other context the method does
        // nothing, not even clear isHidden.
        Activity activity = null;
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            try {
                if (uri != null) {
                    // URIs containing "iqiyi" are not opened, but the finish step below still runs
                    // for them.
                    if (!uri.contains("iqiyi")) {// 不跳转爱奇艺链接
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves resolution to the ACTION_VIEW
                        // data and the browsable category alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(intent);
                    }
                    // With a null uri nothing is opened and the activity is not finished.
                    if (finish) {
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isHidden = false;
        }
    }

    /**
     * Called once the close animation has ended and the view is gone.
     */
    public interface CloseListener {
        void onClose();
    }

    private class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ignores the end of the hide animation unless closeWithAnimation started it;
            // FloatViewManager's listener then dismisses its popup.
            if (closing) {
                setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
