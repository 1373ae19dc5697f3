/*
 * Card showing an avatar with rounded corners, a name and a description, inflated from
 * card_airborne_item. BaseCardView places this layout as its content view when createContentView
 * runs. onBind fills nothing, so callers fill the child views through the getters.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;

public class CardAirborneItemView extends BaseCardView {

	private View rootView;

	private WBAvatarView avatarView;

	private TextView nameTv;

	private TextView descTv;

	public CardAirborneItemView(PageContext context) {
		super(context);
		initViews(context.getActivity());

	}

	public CardAirborneItemView(Context context) {
		super((PageContext)context);
		initViews(context);
		addView(this.rootView);
	}

	@Override
	protected View createContentView() {
		// Inflates again, so the fields afterwards point at the layout that becomes the card's
		// content.
		initViews(wcfContext.getActivity());
		return rootView;
	}

	@Override
	protected void onBind() {
	}

	private void initViews(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.card_airborne_item, null);
		avatarView = (WBAvatarView) rootView.findViewById(R.id.airborne_icon);
		// The 28dp radius is converted to pixels for the current screen density.
		avatarView.setCornerRadius(DensityUtils.dp2px(28.0F));
		nameTv = (TextView) rootView.findViewById(R.id.airborne_name);
		descTv = (TextView) rootView.findViewById(R.id.airborne_desc);
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public WBAvatarView getAvatarView() {
		return avatarView;
	}

	public void setAvatarView(WBAvatarView avatarView) {
		this.avatarView = avatarView;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}

	public TextView getDescTv() {
		return descTv;
	}

	public void setDescTv(TextView descTv) {
		this.descTv = descTv;
	}
}
