/*
 * Shows the user_info_detail layout under a title bar with a centred label and a back button, and
 * back simply finishes the screen.
 */
package com.sina.weibochaohua.account;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibochaohua.foundation.base.BaseActivity2;

public class EditUserInfoActivity extends BaseActivity2 {

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.user_info_detail, null);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        TextView tv = new TextView(this);
        tv.setText(getResources().getString(R.string.base_userinfo));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv.setTextColor(getResources().getColor(R.color.common_gray_33));
        tv.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar.setCenterView(tv, params);
        titleBar.setLeftButtonBackgroundResource(R.drawable.title_back);
        // GONE removes the right button from layout entirely, and its click handler below has no
        // body.
        titleBar.setRightButtonVisibility(View.GONE);
    }

    @Override
    protected void onBackClick() {
        // Finishes without setting any result.
        finish();
    }

    @Override
    protected void onTitleRightClick() {

    }
}
