/*
 * A text view for feed nicknames that, once a cutter is set, hands its current text, paint and
 * usable width to that cutter after every measure and shows the returned spannable in its place.
 * All three constructors finish with the same click and link setup.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.util.AttributeSet;

import com.sina.weibochaohua.sdk.view.LinkMovementHelper;

public class FeedNickNameTextView extends MBlogTextView {

	public interface WordsCutter {

		public Spannable cutText(Paint paint, String source, int width);
		
	}

	private WordsCutter wordsCutter;

	public FeedNickNameTextView(Context context) {
		super(context);
		initView();
	}

	public FeedNickNameTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FeedNickNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (this.wordsCutter != null) {
			// Usable width is the measured spec size minus compound padding on both sides, e.g. a
			// size of 300 with 10 on each side gives 280.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			width -= getCompoundPaddingLeft();
			width -= getCompoundPaddingRight();
			String text = null;
			if (getText() != null) {
				text = getText().toString();
			}
			Spannable value = wordsCutter.cutText(this.getPaint(), text, width);

			// Text is replaced only when the cut result differs from what is shown, so a later
			// measure that yields the same string sets nothing again.
			if (value != null && value.toString() != null && !value.toString().equals(text)) {
				setText(value, BufferType.SPANNABLE);
			}
		}
	}

	/**
	 * Clickable with link movement, but neither focusable nor long-clickable.
	 */
	private void initView() {
		setMovementMethod(LinkMovementHelper.getInstance());
		setFocusable(false);
		setLongClickable(false);
		setDispatchToParent(false);
		setClickable(true);
	}

	public WordsCutter getWordsCutter() {
		return wordsCutter;
	}

	public void setWordsCutter(WordsCutter wordsCutter) {
		this.wordsCutter = wordsCutter;
	}
}
