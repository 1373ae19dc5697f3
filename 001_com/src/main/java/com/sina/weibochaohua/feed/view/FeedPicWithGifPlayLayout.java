/*
 * A frame layout that builds one picture view in code, gives it a fixed id and places it as its
 * first child at wrap-content size.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.weibochaohua.feed.R;

public class FeedPicWithGifPlayLayout extends FrameLayout {

	private FeedItemPicView pictureView;

	public FeedPicWithGifPlayLayout(Context context) {
		this(context, null);
	}

	public FeedPicWithGifPlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		pictureView = new FeedItemPicView(context);
		pictureView.setId(R.id.blog_picture_view);
		// Passing true adds the child without requesting a layout pass during construction.
		addViewInLayout(pictureView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT), true);
	}
}
