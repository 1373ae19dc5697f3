/*
 * Feed page variant that puts a clickable login cell where the base view has its horizontal topic
 * header, followed by the same title text header. It reuses FeedView's layout and presenter wiring
 * and fills its headers when showEmpty runs. It turns off the base scroll listener, which reads
 * the topic header this class never creates.
 */
package com.sina.weibochaohua.feed.newfeed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.FeatureFlags;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.newfeed.view.FeedLoginCellView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;

public class FeedLoginView extends FeedView {

    private FeedLoginCellView loginCellView;

    public FeedLoginView(PageContext context) {
        super(context);
    }

    @Override
    protected void initHeaderViews() {
        loginCellView = new FeedLoginCellView(context.getActivity());
        loginCellView.setPadding(ViewMarginUtils.getCommonMarginLR(), 0, ViewMarginUtils.getCommonMarginLR(), 0);
        adapter.addHeaderView(loginCellView);
        // A tap opens the login route only when there is no account manager or its login state is
        // not 2, and only while the feature flag is off; in every other case the tap does nothing.
        loginCellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager accountManager = context.getAppCore().getManager(AccountManager.class);
                if ((accountManager == null || accountManager.getLoginState() != 2) && !FeatureFlags.isEnabled()) {
                    Bundle bundle = new Bundle();
                    RouterManager.getInstance().routeToPath("login").injectExtras(bundle).navigate(context);
                }
            }
        });

        headerText = new TextView(context.getActivity());
        headerText.setTextSize(20);
        headerText.setTextColor(ThemeManager.getDefaultInstance().getColor(R.color.common_gray_33));
        // The 16dp top padding separates the title from the login cell above it, where the base
        // class uses 0.
        headerText.setPadding(ViewMarginUtils.getCommonMarginLR(), DensityUtils.dip2px(16), ViewMarginUtils.getCommonMarginLR(), 0);
        adapter.addHeaderView(headerText);
    }

    @Override
    public void showMessage(Object... obj) {
        // Only the title is written here; unlike the base class, an empty title is set as is and
        // the text view is not hidden.
        if (obj != null && obj[0] != null && obj[0] instanceof FeedFlowStruct) {
            FeedFlowStruct result = (FeedFlowStruct) obj[0];
            if (headerText != null) {
                headerText.setText(result.title);
            }
        }
    }

    /**
     * Kept empty because the base listener reads headerTopicView, which stays null in this class.
     */
    @Override
    protected void addScrollListener() {

    }
}
