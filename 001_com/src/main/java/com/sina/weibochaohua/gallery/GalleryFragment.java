/*
 * Empty subclass of MVPLCFragment that adds no behaviour of its own.
 */
package com.sina.weibochaohua.gallery;

import com.sina.weibochaohua.foundation.business.base.MVPLCFragment;

public class GalleryFragment extends MVPLCFragment {
}
