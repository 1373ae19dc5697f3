/*
 * Hosts one card-list page whose container id and extra parameter come from the query of the
 * launching intent's data URI, so the activity expects a data URI. It builds a
 * ChannelCardListFragment against the "/cardlist/basic" API path and installs it in the layout's
 * container. A result listener fills the toolbar each time the fragment reports a loaded CardList:
 * the top title, plus one CommonButton per navigation button in the list header. The back button
 * simply finishes the activity.
 */
package com.sina.weibochaohua.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibochaohua.card.fragment.PageBaseFragment;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.page.channel.ChannelCardListFragment;
import com.sina.weibochaohua.sdk.model.CardListInfo;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.FragmentArgs;

/**
 * Card Activity
 */

public class CardListActivity extends BaseActivity {

	private String	containerId;

	private String	extParam;

	private ImageView leftButton;
	
	private LinearLayout navContainer;
	
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		StatusBarHelper.getInstance().applyStyle(this, true);
		
		setContentView(R.layout.ly_cardlist);
		
		leftButton	= (ImageView)findViewById(R.id.button_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CardListActivity.this.finish();
				
			}
		});
		
		navContainer = (LinearLayout)findViewById(R.id.right_ly);
		
		titleView = (TextView)findViewById(R.id.fl_content);
		
		Intent intent = getIntent();
		Uri u = intent.getData();
		// Either parameter is null when missing from the URI and is passed to the fragment
		// arguments as it is.
		containerId = u.getQueryParameter("containerid");
		extParam = u.getQueryParameter("extparam");

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Bundle bundle = new FragmentArgs()
        .setContainerId(containerId).setExtParam(extParam).setApiPath("/cardlist/basic").toBundle();
		ChannelCardListFragment cardListFragment = ChannelCardListFragment.newInstance(bundle);
		// The fragment is given this activity as its context before it is committed.
		cardListFragment.setContext(this);
		cardListFragment.setResultListener(new PageBaseFragment.OutputResultListener(){

			@Override
			public void onResult(CardList result) {
				// Clearing first keeps repeated results from piling up buttons; a null result or
				// null info leaves the container empty and the title unchanged.
				navContainer.removeAllViews();
				if(result != null){
					CardListInfo cardListInfo = result.getInfo();
					
					if(cardListInfo != null){
						titleView.setText(cardListInfo.getTitleTop());
						
						if(cardListInfo.getHeader() != null && !CollectionUtils.isEmpty(cardListInfo.getHeader().getNavButtons())){
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							for(CommonButtonJson buttonModel : cardListInfo.getHeader().getNavButtons()){
								CommonButton button = new CommonButton(CardListActivity.this);
								// Inserting at index 0 puts each button before the ones already
								// added, so header buttons A, B, C show as C, B, A.
								navContainer.addView(button, 0, params);
								// The model is bound after the button is attached to the
								// container.
								button.bindModel(buttonModel);
							}
						}
					}
				}
			}});
		// The fragment is set on every onCreate, including after a restore, replacing any one
		// already in the container so the shown fragment always has the listener. The replace
		// runs at once, before the restored one (which has no context) builds its views.
		ft.replace(R.id.cardlist_fragment_container, cardListFragment);
		ft.commitNow();
	}
	
	@Override
	public String getPageId() {
		
		// Fixed page id, returned as is.
		return "30000267";
	}
}
