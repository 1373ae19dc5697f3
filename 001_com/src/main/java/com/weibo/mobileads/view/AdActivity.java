package com.weibo.mobileads.view;

import android.app.Activity;

/**
 * Screen an HTML5 ad page opens in; the ad web view closes it through closeAdActivity().
 */
public class AdActivity extends Activity {
}
