/*
 * Hosts the recommended-users screen: it inflates the layout, places the list fragment in the
 * content frame, builds a presenter bound to that fragment, hands it the launching intent and logs
 * a view event.
 */
package com.sina.weibochaohua.account.recommend;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class RecommendActivity extends BaseActivity {

    private RecommendPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_act);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already in the frame, as after recreation, is reused instead of adding a
        // second one.
        RecommendFragment view = (RecommendFragment) fragmentManager.findFragmentById(R.id.recommend_contentFrame);
        if (view == null) {
            view = RecommendFragment.newInstance();
            AccountNavigation.replaceFragment(fragmentManager, view, R.id.recommend_contentFrame);
        }
        presenter = new RecommendPresenter(this, view);
        presenter.readIntent(getIntent());
        AccountAnalyticsUtils.logEvent("signConcernView", this);
    }

    /**
     * Empty and without a super call, so the back key never closes the screen; it ends only
     * through the presenter's skip or submit paths, which call finish.
     */
    @Override
    public void onBackPressed() {
        //prevent close active
    }

    
    public String getPageName() {
        return null;
    }

    
    public String getPageId() {
        return "10000612";
    }
}
