/*
 * An empty subclass that inherits all its behaviour from MVPLCInPagerFragment.
 */
package com.sina.weibochaohua.gallery.photo;

import com.sina.weibochaohua.foundation.business.base.MVPLCInPagerFragment;

public class PhotoFragment extends MVPLCInPagerFragment {
}
