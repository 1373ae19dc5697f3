/*
 * A round follow button drawn over a user's avatar, with animated entry and exit. show scales the
 * view up from zero past full size and then settles it back. A click is accepted only after show,
 * while no animation is running and no follow request is in flight; it starts a FollowTask. On
 * success, playFollowAnimation swaps the follow text for a followed icon, waits, and fades the
 * whole view out. hide cancels both animators and removes the view. The flags showReady, following
 * and dismissing are shared between these paths and the task callbacks.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.exception.WeiboApiException;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

public class CircleFollowView extends FrameLayout implements View.OnClickListener {
    private ImageView followedIcon;
    private RoundedImageView avatarView;
    private View followView;
    private TextView followText;

    private JsonUserInfo userInfo;
    private StatisticInfo4Serv statisticInfo;
    private String mark;
    private Animator showAnimator;
    private Animator dismissAnimator;
    /**
     * Set by show. It is cleared when the follow-and-dismiss animation ends or when hide is
     * called, and clicks start a follow only while it is true.
     */
    private boolean showReady;
    /**
     * True from the start of playFollowAnimation until its animation ends.
     */
    private boolean dismissing;
    /**
     * True from the task's onPreExecute until handleResult or onCancelled, so repeated clicks
     * cannot start a second request.
     */
    private boolean following = false;


    public CircleFollowView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_follow, this);
        avatarView = (RoundedImageView) findViewById(R.id.ivAvatar);
        followView = findViewById(R.id.followView);
        followText = (TextView) findViewById(R.id.tvFollow);
        followedIcon = (ImageView) findViewById(R.id.ivFollowed);
        // resetViews leaves the whole view at scale 0 and alpha 0, so it stays invisible until
        // show animates it in.
        resetViews();
        setOnClickListener(this);

    }

    public void setStatisticInfo4Serv(StatisticInfo4Serv info) {
        this.statisticInfo = info;
    }

    public void bind(JsonUserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            loadAvatar();
        }
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    private void loadAvatar() {
        // The avatar is loaded only for a non-empty profile URL; otherwise it is left unchanged.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getProfileImageUrl())) {
            String url = userInfo.getProfileImageUrl();
            Drawable dftDrawable = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.portrait);
            if (TextUtils.isEmpty(url)) {
                avatarView.setBackgroundDrawable(dftDrawable);
            } else {
                ImageManager.builder(getContext()).setUrl(url).display(avatarView);
            }
        }
    }

    public void resetViews() {
        this.followText.setScaleX(1);
        this.followText.setScaleY(1);
        this.followText.setAlpha(1f);
        this.followedIcon.setScaleX(1);
        this.followedIcon.setScaleY(1);
        // An int argument on an ImageView selects ImageView.setAlpha(int), a 0 to 255 image alpha.
        // This matches the ofInt "alpha" animation in createFollowAnimation, which runs the icon
        // from 0 to 255.
        this.followedIcon.setAlpha(0);
        this.followView.setAlpha(1f);
        this.followView.setScaleX(1);
        this.followView.setScaleY(1);
        this.avatarView.setScaleX(1);
        this.avatarView.setScaleY(1);
        this.avatarView.setAlpha(255);
        // The starting state for the show animation, which grows the view from scale 0 while
        // fading it in.
        setScaleX(0);
        setScaleY(0);
        setAlpha(0f);
    }

    private void resetFollowedState() {
        this.followText.setScaleX(1);
        this.followText.setScaleY(1);
        this.followText.setAlpha(1f);
        // Unlike resetViews, this starts the followed icon at scale 0 and the whole view fully
        // shown, because the follow animation begins on a visible button and grows the icon from
        // nothing.
        this.followedIcon.setScaleX(0);
        this.followedIcon.setScaleY(0);
        this.followedIcon.setAlpha(0);
        this.followView.setAlpha(1f);
        this.followView.setScaleX(1);
        this.followView.setScaleY(1);
        this.avatarView.setScaleX(1);
        this.avatarView.setScaleY(1);
        this.avatarView.setAlpha(255);

        setScaleX(1);
        setScaleY(1);
        setAlpha(1f);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while either the show or the dismiss animation is running.
        if ((showAnimator != null && showAnimator.isRunning())
                || (dismissAnimator != null && dismissAnimator.isRunning())) {
            return;
        }
        if (showReady && !following) {
            startFollow();
        }
    }

    private void startFollow() {
        FollowTask task = new FollowTask();
        // requestFollow in this class returns true without reading the empty parameter array.
        WeiboUtils.executeTaskSafely(task, new String[0]);
    }

    public void show() {
        // A show that is still running is cancelled before a new one is built.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        showReady = true;
        Animator showAnim = createShowAnimator();
        Animator ovsAnim = createOvershootAnimator();
        AnimatorSet anim = new AnimatorSet();
        // Timing: 200ms of scaling from 0 to 1.1 with a fade-in, then 100ms of overshoot settling
        // from 1.1 to 1, for 300ms in total.
        anim.play(showAnim).before(ovsAnim);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resetting at the start of the animation, not before it, puts the view at scale 0
                // just as scaling begins; only then is it made visible.
                resetViews();
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        showAnimator = anim;
        showAnimator.start();
    }

    public void playFollowAnimation() {
        this.dismissing = true;
        Animator followAnim = createFollowAnimation();
        Animator followSetAnim = createFollowSettleAnimation();
        Animator dismissAnim = createDismissAnimator();

        AnimatorSet firstStep = new AnimatorSet();
        firstStep.play(followAnim).before(followSetAnim);

        AnimatorSet anim = new AnimatorSet();
        // The 1000ms delay and firstStep both start at time 0, and the dismiss waits for both to
        // finish. firstStep lasts 400ms (200ms, then 100ms plus 100ms), so the dismiss starts at
        // 1000ms and ends at about 1300ms.
        anim.play(dismissAnim).after(1000).after(firstStep);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is fully shown with the followed icon at scale 0 when the sequence
                // starts.
                resetFollowedState();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clicks stay disabled until the next show sets showReady again.
                showReady = false;
                dismissing = false;
            }
        });
        dismissAnimator = anim;
        dismissAnimator.start();
    }

    public void hide() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
            dismissAnimator = null;
        }
        // showReady is cleared here as well, so a click on a hidden view never starts a follow.
        setVisibility(GONE);
        showReady = false;
    }

    private AnimatorSet createShowAnimator() {
        // The view overshoots to 1.1 here; createOvershootAnimator then brings it back to 1.
        Animator sclAnim = createScaleAnimator(CircleFollowView.this, 0, 1.1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(CircleFollowView.this, "alpha", 0, 1f);
        AnimatorSet showStep1Anim = new AnimatorSet();
        showStep1Anim.playTogether(sclAnim, alphaAnim);
        showStep1Anim.setDuration(200);
        showStep1Anim.setInterpolator(new DecelerateInterpolator());
        return showStep1Anim;
    }

    private AnimatorSet createOvershootAnimator() {
        AnimatorSet overShootAnim = createScaleAnimator(CircleFollowView.this, 1.1f, 1f);
        overShootAnim.setDuration(100);
        overShootAnim.setInterpolator(new OvershootInterpolator());
        return overShootAnim;
    }

    private Animator createFollowAnimation() {
        Animator followAnim = createScaleAnimator(this.followView, 1, 1.2f);
        followAnim.setInterpolator(new DecelerateInterpolator());
        Animator tvFollowAnim = ObjectAnimator.ofFloat(this.followText, "alpha", 1, 0);
        tvFollowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        Animator followedAnim = createScaleAnimator(this.followedIcon, 0, 1.2f);
        followedAnim.setInterpolator(new DecelerateInterpolator());
        Animator followedAnim2 = ObjectAnimator.ofInt(this.followedIcon, "alpha", 0, 255);
        followedAnim2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet anim = new AnimatorSet();
        // All four run together over 200ms: the circle grows to 1.2, the text fades out, and the
        // followed icon grows from 0 to 1.2 while its image alpha goes from 0 to 255.
        anim.playTogether(followAnim, tvFollowAnim, followedAnim, followedAnim2);
        anim.setDuration(200);
        return anim;
    }

    private Animator createFollowSettleAnimation() {
        Animator followedFinalAnim = createScaleAnimator(this.followedIcon, 1.2f, 1);
        followedFinalAnim.setDuration(100);
        followedFinalAnim.setInterpolator(new OvershootInterpolator());
        Animator followFinalAnim = createScaleAnimator(this.followView, 1.2f, 1);
        followFinalAnim.setDuration(100);
        followFinalAnim.setInterpolator(new OvershootInterpolator());

        AnimatorSet anim = new AnimatorSet();
        // The icon settles from 1.2 to 1 over 100ms, and then the circle does the same.
        anim.play(followedFinalAnim).before(followFinalAnim);
        return anim;
    }

    private Animator createDismissAnimator() {
        // Over 300ms the view shrinks from 1 to 0.7 and fades out.
        Animator sclAnim = createScaleAnimator(CircleFollowView.this, 1, 0.7f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(CircleFollowView.this, "alpha", 1f, 0f);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(sclAnim, alphaAnim);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        return anim;
    }

    /**
     * X and Y scale together over the same range; callers set the duration and interpolator on the
     * returned set.
     */
    private AnimatorSet createScaleAnimator(View view, float from, float to) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleX, scaleY);
        return scaleSet;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so following and
     * userId are updated where the click handler reads them.
     */
    protected class FollowTask extends AsyncTask<String, Void, Boolean> {
        private Throwable error;
        /**
         * Empty by default; it is copied from userInfo in onPreExecute, before the background work
         * starts.
         */
        private String userId = "";

        public FollowTask() {
        }

        @Override
        protected void onPreExecute() {
            following = true;
            if (userInfo != null) {
                userId = userInfo.getId();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return requestFollow(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            handleResult(success);
        }

        protected Boolean requestFollow(String... params) {
            return true;
        }

        protected void handleResult(Boolean success) {
            following = false;
            // following is cleared before the result is handled, so a failed request can be
            // retried with another click.
            if (success) {
                playFollowAnimation();
            } else {
                showError(error, getContext());
            }
        }

        @Override
        protected void onCancelled() {
            // Clearing the flag on cancel keeps the button clickable after the task is cancelled.
            following = false;
        }

        private void showError(Throwable e, Context ctx) {
            // A null error shows the generic failure toast; other errors show no toast here.
            if (e == null) {
                Toast.makeText(ctx, R.string.add_attention_failed, Toast.LENGTH_SHORT).show();
            } else if (e instanceof WeiboApiException && AccountUtils.getCurrentUser() == null) {
            }
        }
    }

}
