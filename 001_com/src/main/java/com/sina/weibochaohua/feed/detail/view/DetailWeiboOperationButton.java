/*
 * Shows one toolbar action (forward, comment, like or share) as an icon and a label, chosen by the
 * type string of the bound JsonButton. Forward, comment and like each have enabled and disabled
 * icons and text colours, and setEnabled rebinds so they follow the view's enabled state; share
 * always uses the enabled colour. A tap anywhere on the view calls the listener with the bound
 * button and this view, only when both a listener and a button are set. Icons and colours are
 * loaded from ThemeManager by applyResources and only read later by bindButton.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.JsonButton;

public class DetailWeiboOperationButton extends LinearLayout {

	private ImageView iconView;
	private TextView textView;
	private View buttonLayout;
	/**
	 * Last non-null button bound; binding null hides the layout but keeps this value, so taps
	 * still report the earlier button.
	 */
	private JsonButton jsonButton;

	private ThemeManager resourceManager;
	private int enabledTextColor;
	private int disabledTextColor ;
	private Drawable likeIcon;
	private Drawable likeDisabledIcon;
	private Drawable retweetIcon;
	private Drawable retweetDisabledIcon;
	private Drawable commentIcon;
	private Drawable commentDisabledIcon;

	public interface OnOperationListener {
		public void onOperationClick(JsonButton button, DetailWeiboOperationButton thizView) ;
	}

	private OnOperationListener operationListener ;

	private boolean likeAttitudeEnabled ;

	public DetailWeiboOperationButton(Context context) {
		super(context);
		init();
	}

	public DetailWeiboOperationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		resourceManager = ThemeManager.getInstance(getContext());
		LayoutInflater.from(getContext()).inflate(R.layout.detail_operation_button_view,
				this, true) ;
		buttonLayout = findViewById(R.id.lyButton);
		textView=(TextView)findViewById(R.id.tvButton);

		iconView=(ImageView) findViewById(R.id.ivButton);
		// Listens on the whole view, not only on the inner layout.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (operationListener != null&& jsonButton != null) {
					operationListener.onOperationClick(jsonButton, DetailWeiboOperationButton.this);
				}

			}
		});

		// Must run before any bindButton, which reads the colours and icons it loads.
		applyResources();
	}

	/**
	 * Reloads theme resources only; a bound button keeps its old icon and colour until bindButton
	 * runs again.
	 */
	public void applyResources() {
		textView.setTextColor(resourceManager.getColor(R.color.tabbar_title_color));
		enabledTextColor = resourceManager.getColor(R.color.main_content_button_text_color);
		disabledTextColor = resourceManager.getColor(R.color.main_content_button_disabled_text_color);
		likeIcon = resourceManager.getDrawable(R.drawable.toolbar_icon_unlike);
		likeDisabledIcon = resourceManager.getDrawable(R.drawable.toolbar_icon_unlike_disable);
		retweetIcon = resourceManager.getDrawable(R.drawable.toolbar_icon_retweet);
		retweetDisabledIcon = resourceManager.getDrawable(R.drawable.toolbar_icon_retweet_disable);
		commentIcon = resourceManager.getDrawable(R.drawable.toolbar_icon_comment);
		commentDisabledIcon = resourceManager.getDrawable(R.drawable.toolbar_icon_comment_disable);
	}

	public void bindButton(JsonButton button) {

		if (button ==null) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			this.jsonButton=button;
			buttonLayout.setVisibility(View.VISIBLE);

			// An unknown type leaves the label and icon as they were while still showing the
			// layout.
			if("mblog_buttons_forward".equals(button.getType())){
				textView.setText(R.string.forward);
				if(isEnabled()) {
					iconView.setImageDrawable(retweetIcon);
					textView.setTextColor(enabledTextColor);
				}else {
					iconView.setImageDrawable(retweetDisabledIcon);
					textView.setTextColor(disabledTextColor);
				}
			} else if ("mblog_buttons_comment".equals(button.getType())) {
				textView.setText(R.string.comment);
				if(isEnabled()) {
					iconView.setImageDrawable(commentIcon);
					textView.setTextColor(enabledTextColor);
				}else {
					iconView.setImageDrawable(commentDisabledIcon);
					textView.setTextColor(disabledTextColor);
				}
			} else if ("mblog_buttons_like".equals(button.getType())) {
				textView.setText(R.string.btn_detailweibo_liked);
				if(isEnabled()) {
					iconView.setImageDrawable(likeIcon);
					textView.setTextColor(enabledTextColor);
				}else {
					iconView.setImageDrawable(likeDisabledIcon);
					textView.setTextColor(disabledTextColor);
				}
			} else if ("mblog_buttons_share".equals(button.getType())) {
				textView.setText(R.string.share);
				// Share has no disabled variant and always uses the enabled colour.
				textView.setTextColor(enabledTextColor);
				iconView.setImageDrawable(resourceManager.getDrawable(R.drawable.toolbar_icon_share));
			}
		}
	}
	/**
	 * 根据是否点赞设置点赞按扭显示
	 * @param boolAttitude
	 */
	public void setLikeIcon(boolean boolAttitude,int likeAttitudeType) {
		// Picks the filled or empty like icon from the theme on each call; the text colour is left
		// unchanged.
		textView.setText(R.string.btn_detailweibo_liked);
		iconView.setImageDrawable(boolAttitude? resourceManager.getDrawable(R.drawable.toolbar_icon_like) : resourceManager.getDrawable(R.drawable.toolbar_icon_unlike));//点赞
	}

	public void setOperationListener(OnOperationListener listener) {
		this.operationListener = listener ;
	}

	public JsonButton getJsonButton() {
		return jsonButton;
	}

	@Override
	public  void setEnabled(boolean enabled) {
		// Rebinding after the state change swaps the icon and colour to the enabled or disabled
		// variant.
		super.setEnabled(enabled) ;
		if (jsonButton!=null) {
			bindButton(jsonButton);
		}
	}

	public void setLikeAttitudeEnable(boolean enable) {
		likeAttitudeEnabled = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go through the default handling so the click listener set in init runs.
		return super.onTouchEvent(event);
	}
}
