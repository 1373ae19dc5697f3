/*
 * Passive view of the quick-login screen. initView finds the close button, avatar, name,
 * switch-user and login views in the host activity and sends their clicks to onClick. onClick
 * forwards switch-user and login clicks to the presenter and finishes the activity on close.
 * showUserInfo may be called from any thread and posts its updates to the UI thread. The presenter
 * must be bound before any click arrives, since onClick calls it directly.
 */
package com.sina.weibochaohua.account.quicklogin;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;

public class QuickLoginView implements View.OnClickListener, QuickLoginContract.IView {
    private PageContext host;
    private QuickLoginContract.IPresenter presenter;
    private ImageView closeButton;
    private WBAvatarView avatarView;
    private TextView userNameView;
    private TextView switchUserView;
    private TextView tipsView;
    private TextView loginButton;

    /**
     * Casts an untyped argument, so passing anything other than an IPresenter throws a
     * ClassCastException.
     */
    public void setPresenter(Object presenter) {
        bindPresenter((QuickLoginContract.IPresenter) presenter);
    }

    public QuickLoginView(PageContext context) {
        host = context;
    }

    public void bindPresenter(QuickLoginContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Must run after the activity has set its content view. Otherwise each lookup returns null and
     * the next call on it throws.
     */
    @Override public void initView() {
        Activity context = host.getActivity();
        closeButton = context.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        avatarView = context.findViewById(R.id.avatar);
        // Rounds the avatar using 34 dp converted to pixels for the device's density.
        avatarView.setCornerRadius(DensityUtils.dp2px(34.0F));

        userNameView = context.findViewById(R.id.tv_user_name);

        switchUserView = context.findViewById(R.id.tv_switch_user);
        switchUserView.setOnClickListener(this);

        tipsView = context.findViewById(R.id.tv_tips);

        loginButton = (TextView) context.findViewById(R.id.btn_login);
        loginButton.setClickable(true);
        loginButton.setOnClickListener(this);
    }

    @Override public void showToast(String message) {
    }

    @Override public void onLoginStart() {

    }

    @Override public void showUserInfo(final String name, final String avatarUrl) {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                userNameView.setText(name);
                avatarView.setAvatarVVisibility(true);
                avatarView.loadAvatarFromUrl(avatarUrl);
            }
        });
    }

    @Override public void onClick(View v) {
        Activity context = host.getActivity();
        int id = v.getId();
        if (id == R.id.tv_switch_user) {
            presenter.switchAccount();
        } else if (id == R.id.btn_login) {
            presenter.login();
        } else if (id == R.id.iv_close) {
            context.finish();
        }
    }
}
