/*
 * Shows a dropdown panel of recommended topics over a dimming mask. setPanelShown starts paired
 * menu and mask animations. On show it runs a TopicRecommendTask whose callback passes a state
 * code and data to PopTopicsView; on hide it cancels that task. The animation listeners switch
 * visibility and the animating flag, and the dismiss listener is called once the slide-out
 * finishes. State 0 is sent when a reload starts, 1 with loaded topics and 2 on failure.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.sdk.listeners.ActionCallback;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.models.TopicListInfo;
import com.sina.weibochaohua.sdk.models.TopicRecommend;
import com.sina.weibochaohua.sdk.topictasks.TopicRecommendTask;

public class DropDownTopicsView extends FrameLayout implements View.OnClickListener {

    /** 主体页 */
    private PopTopicsView topicsView;

    /** 遮罩页 */
    private View maskView;

    /** 菜单进场动画 */
    private Animation menuInAnimation;
    /**
     * Listeners are kept as fields so setPanelShown can detach and reattach them around each
     * transition.
     */
    private Animation.AnimationListener menuInListener;

    /** 菜单出场动画 */
    private Animation menuOutAnimation;
    private Animation.AnimationListener menuOutListener;

    /** 遮罩进场动画 */
    private Animation maskInAnimation;
    private Animation.AnimationListener maskInListener;

    /** 遮罩出场动画 */
    private Animation maskOutAnimation;
    private Animation.AnimationListener maskOutListener;

    private TopicRecommendTask topicTask;

    /** 动画执行中 */
    public boolean animating = false;
    /** 面板呼出状态 */
    public boolean showing = false;

    public DropDownTopicsView(Context context) {
        super(context);
        init();
    }

    public DropDownTopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropDownTopicsView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DropDownTopicsView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the children and animations exist before any public method
     * runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ly_drop_down, this);

        // 初始化页部遮罩框
        maskView = findViewById(R.id.v_mask);
        maskView.setOnClickListener(this);

        // 初始化页布局
        topicsView = (PopTopicsView) findViewById(R.id.pop_topic_view);
        topicsView.setmReloadClickListener(new ReloadListener());

        // 初始化动画
        menuInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in);
        menuInListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                // Made visible when the slide-in starts so the motion is seen; the out listener
                // sets it to GONE again.
                topicsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        };

        menuOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out);
        menuOutListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss callback runs only after a slide-out completes, never on show.
                topicsView.setVisibility(View.GONE);
                animating = false;

                if(dismissListener!=null){
                    dismissListener.onDismiss();
                }
            }
        };

        maskInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in);
        maskInListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        };

        maskOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out);
        maskOutListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The mask is hidden only once its fade-out has finished.
                maskView.setVisibility(View.GONE);
            }
        };
    }

    /**
     * 更新热门话题数据
     */
    public void updateTopics(int state, TopicListInfo topicListInfo) {
        topicsView.setStateWithData(state, topicListInfo);
    }

    /**
     * 更新内容页状态
     */
    public void updateState(int state) {
        // Sends a state with no data, e.g. state 0 from the reload action and state 2 from an
        // error.
        updateTopics(state, null);
    }

    /**
     * 菜单窗口显示/隐藏
     */
    public void setPanelShown(boolean show) {
        // Repeat calls with the current state do nothing, so animations are not restarted and data
        // is not reloaded. Listeners are detached before the running animations are cleared, so
        // reversing mid-transition cannot let the interrupted direction change visibility or fire
        // dismiss.
        if (showing != show) {
            showing = show;

            menuInAnimation.setAnimationListener(null);
            maskInAnimation.setAnimationListener(null);
            menuOutAnimation.setAnimationListener(null);
            maskOutAnimation.setAnimationListener(null);
            topicsView.clearAnimation();
            maskView.clearAnimation();
            if (show) {
                menuInAnimation.setAnimationListener(menuInListener);
                topicsView.startAnimation(menuInAnimation);

                maskInAnimation.setAnimationListener(maskInListener);
                maskView.startAnimation(maskInAnimation);

                // Topics are fetched afresh on every show.
                loadTopics();

                StatisticsLogger.logEvent(getContext(),"2903");
            } else {
                menuOutAnimation.setAnimationListener(menuOutListener);
                topicsView.startAnimation(menuOutAnimation);

                maskOutAnimation.setAnimationListener(maskOutListener);
                maskView.startAnimation(maskOutAnimation);

                cancelLoading();
            }
        }
    }

    /**
     * 读取热门话题
     */
    private void loadTopics() {
        // Any running task is cancelled first, so only the newest request updates the list; work
        // runs on the LOW_IO queue of AsyncTaskManager.
        if (topicTask != null && topicTask.isRunning()) {
            topicTask.cancel(true);
        }
        topicTask = new TopicRecommendTask<>(getContext(), new TopicRecommendCallback());
        AsyncTaskManager.getInstance().execute(topicTask, AsyncUtils.Business.LOW_IO);
    }

    /** 取消加载 */
    private void cancelLoading() {
        if (topicTask != null && topicTask.isRunning()) {
            topicTask.cancel(true);
        }
    }

    /**
     * 热门话题读取重试
     */
    private class ReloadListener implements ActionCallback {
        @Override
        public void onAction() {
            loadTopics();
            updateState(0);
        }
    }

    /**
     * A null response or a null topic list goes to onError (state 2); otherwise the list gets
     * state 1 with the topics. Cancel and start leave the shown state unchanged.
     */
    private class TopicRecommendCallback implements ResultCallback<TopicRecommend> {
        @Override
        public void onSuccess(TopicRecommend data) {
            if (data == null) {
                onError(null);
                return;
            }
            TopicListInfo topics = data.topicListInfo;
            if (topics == null) {
                onError(null);
                return;
            }
            updateTopics(1, topics);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(Throwable e) {
            updateState(2);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 面板点击监听
     */
    public interface DismissListener{
        /**
         * Called after the panel's slide-out animation ends.
         */
        boolean onDismiss();
    }
    private DismissListener dismissListener;
    public void setViewClickListener(DismissListener viewClickListener){
        this.dismissListener = viewClickListener;
    }

    @Override
    public void onClick(View view) {
        // The mask is the only view registered with this listener; tapping it hides the panel.
        if (view == maskView) {
            setPanelShown(false);
        }
    }

    private PageContext pageContext;

    /**
     * Besides storing the context, this immediately makes the list load with it, separately from
     * this class's own loadTopics.
     */
    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;

        topicsView.loadTopics(this.pageContext);
    }

    public void setTopicClickListener(TopicItemFilter topicClickListener) {
        if(topicsView!=null) {
            topicsView.setTopicClickListener(topicClickListener);
        }
    }
}
