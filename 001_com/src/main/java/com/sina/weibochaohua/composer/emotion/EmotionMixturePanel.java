/*
 * Hosts the emotion tabs above the paged emotions and connects them once recent emotions are
 * loaded. The constructor inflates both views and starts a background load of recents from the
 * database. When the load finishes, setupResources creates the EmotionPanelAdapter shared by tabs
 * and pages and wires the listeners, so resourceManager stays null until then. After that, a swipe
 * selects the matching tab, a tab click moves the pager, and a resource change refreshes both.
 * Recents are written back to the database when the panel is detached.
 */
package com.sina.weibochaohua.composer.emotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.view.EmotionMixtureScrollTabView;

/**
 * Main panel for the emotion panel
 */
public class EmotionMixturePanel extends LinearLayout {
    private EmotionMixturePage mixturePage;
    private EmotionMixtureScrollTabView tabView;
    private EmotionPanelAdapter resourceManager;
    private BroadcastReceiver recentReceiver;
    private OnEmotionClickedListener emotionClickListener;
    private boolean pendingTabSelect = false;
    private RecentEmotionLoadTask loadTask;
    private AppContext appContext;

    public EmotionMixturePanel(Context context) {
        this(context, null);
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    public EmotionMixturePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionMixturePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
        loadRecentEmotions();
    }

    /**
     * 异步加载最近表情
     */
    private void loadRecentEmotions() {
        if (loadTask != null) {
            // Cancels any load still in flight before starting a new one.
            loadTask.cancel(true);
        }
        loadTask = new RecentEmotionLoadTask();
        AsyncTaskManager.getInstance().execute(loadTask);
    }

    private void setupResources() {
        resourceManager = new EmotionPanelAdapter(getContext());
        tabView.setResourceManager(resourceManager);
        mixturePage.setResourceManager(resourceManager);
        resourceManager.setListener(new ResourceListener());
        // Uses the current showGif, so a value set before loading finished still applies.
        resourceManager.refresh(showGif, true);
        tabView.setActionClickListener(new TabClickListener());
        tabView.setShowGif(showGif);
        mixturePage.setMixturePageChangeListener(new PageSelectionListener());
        try {
            // When page 0 has no emotions the panel opens on package 1 instead; any exception here
            // is ignored.
            if (resourceManager.getEmotionCountInPage(0) == 0) {
                mixturePage.selectPackage(1);
                tabView.setSelectTab(1);
            }
        } catch (Exception e) {
        }
    }

    private void inflateViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.emotion_mixture_panel, this, true);
        tabView = (EmotionMixtureScrollTabView) findViewById(R.id.emotion_mixture_tab);
        mixturePage = (EmotionMixturePage) findViewById(R.id.emotion_mixture_page);
    }

    /**
     * 选择了某一个表情，通知客户端
     */
    public interface OnEmotionClickedListener {
        /**
         * @param action 1 普通表情 4 删除按钮
         */
        void onEmotionClicked(int resId, String des, byte action);
    }

    public void setOnEmotionClickedListener(OnEmotionClickedListener onEmotionClickedListener) {
        this.emotionClickListener = onEmotionClickedListener;
        // The page is inflated in the constructor, so the listener reaches it even before
        // resources are loaded.
        if (mixturePage != null) {
            mixturePage.setOnEmotionClickedListener(emotionClickListener);
        }
    }

    /**
     * 表情资源变化后刷新tab与分页
     */
    private class ResourceListener implements EmotionPanelAdapter.EmotionLoadListener {

        public void onPageSelected(int type) {
            tabView.refreshTabs();
            mixturePage.refreshPages();
            // Jumps to the tab whose index equals the package count only while pendingTabSelect is
            // set, the change has type 1 and GIFs are shown.
            if (pendingTabSelect && type == 1 && showGif) {
                pendingTabSelect = false;
                int emotionPackageSize = resourceManager.countPackages();
                tabView.setSelectTab(emotionPackageSize);
                mixturePage.selectPackage(emotionPackageSize);
            }
        }

    }

    /**
     * 异步加载最近表情
     */
    private class RecentEmotionLoadTask extends ExtendedAsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Needs the panel's context to be a BaseActivity; the cast throws otherwise.
            EmotionHelper.LoadRecentEmotionFromDB(((BaseActivity) getContext()).getAppContext());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Builds and wires the shared adapter only after the recents load has run.
            setupResources();
        }
    }

    private class PageSelectionListener implements EmotionMixturePage.MixturePageChangeListener {

        public void onPageChanged(int page, int packageIndex, int type) {
            tabView.setSelectTab(packageIndex);
        }

    }

    /**
     * 点击顶部tab切换表情包
     */
    private class TabClickListener implements EmotionMixtureScrollTabView.OnTabClickListener {

        /**
         * 点击tab切换表情包
         */
        public void onTabClick(int tabIndex) {
            mixturePage.selectPackage(tabIndex);
        }

    }

    private boolean showGif = false;

    public void setShowGif(boolean needGif) {
        // Refreshes resources only when the flag changes and the adapter exists; the tab view is
        // told on every call.
        if (showGif != needGif) {
            showGif = needGif;
            if (resourceManager != null) {
                resourceManager.refresh(showGif, true);
            }
        }
        if (tabView != null) {
            tabView.setShowGif(needGif);
        }
    }

    private void unregisterRecentReceiver() {
        // Unregisters only while GIFs are shown and a receiver is held, then clears the field so a
        // second call does nothing.
        if (showGif) {
            if (recentReceiver != null) {
                getContext().unregisterReceiver(recentReceiver);
                recentReceiver = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterRecentReceiver();
        // Saves recents using the same BaseActivity cast as the load task.
        EmotionHelper.addRecentEmotionToDB(((BaseActivity) getContext()).getAppContext());
    }
}
