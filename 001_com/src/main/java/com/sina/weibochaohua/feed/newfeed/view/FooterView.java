/*
 * Draws a list's load-more footer in one of five int states, and turns a click in the error state
 * into a retry callback. initView inflates the layout and caches the container, spinner and text.
 * setLoadMoreState stores the code and decides what is visible and which text shows. The codes are
 * 0 load more, 1 loading, 2 no more, 3 hidden and 4 error; any other value is stored but changes
 * nothing on screen. onClick reads the stored code, so a retry fires only after state 4 was set
 * and a listener was given.
 */
package com.sina.weibochaohua.feed.newfeed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;

public class FooterView extends FrameLayout implements View.OnClickListener {

	/**
	 * Last code given to setLoadMoreState. The field is public, so writing it directly skips the
	 * visibility update but still changes how onClick behaves.
	 */
	public int loadMoreState;
	private OnRetryListener retryListener;
	public ViewGroup loadMoreContainer;
	public ProgressBar progressBar;
	public TextView loadMoreText;

	/**
	 * This constructor calls initView, so the child views are set up when declared in a layout.
	 */
	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FooterView(Context context) {
		super(context);
		initView();

	}

	public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		Context mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.ly_load_more, this);
		progressBar = (ProgressBar) findViewById(R.id.pb_load_more);
		loadMoreText = (TextView) findViewById(R.id.tv_load_more);
		loadMoreContainer = (ViewGroup) findViewById(R.id.ly_load_container);
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progressbar_style));
		// The whole footer takes clicks, and onClick acts only in state 4.
		this.setOnClickListener(this);
		// Gives the footer full width and content height, so it is sized this way when it is added
		// to a parent without its own params.
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A null or empty message falls back to the state's default string. For example,
	 * setLoadMoreState(4, null) shows R.string.something_wrong with the spinner gone.
	 */
	public void setLoadMoreState(int loadMoreState, String errorMessage) {
		this.loadMoreState = loadMoreState;
		switch (loadMoreState) {
		case 0:
			showLoadMore(errorMessage);
			break;
		case 1:
			showLoading(errorMessage);
			break;
		case 2:
			showNoMore(errorMessage);
			break;
		case 3:
			hideFooter();
			break;
		case 4:
			showErrorState(errorMessage);
			break;
		default:
			break;
		}
	}

	/**
	 * With a null message, every state shows its default string.
	 */
	public void setLoadMoreState(int loadMoreState) {
		this.setLoadMoreState(loadMoreState, null);
	}

	private void showErrorState(String errorMessage) {
		loadMoreContainer.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(errorMessage)) {
			loadMoreText.setText(getContext().getString(R.string.something_wrong));
		} else {
			loadMoreText.setText(errorMessage);
		}
		loadMoreText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Only the container is hidden. Each visible state sets the text and spinner visibility
	 * itself, so showing the footer again restores them.
	 */
	private void hideFooter() {
		loadMoreContainer.setVisibility(View.GONE);
	}

	private void showNoMore(String noMoreMessage) {
		loadMoreContainer.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(noMoreMessage)) {
			loadMoreText.setText(getContext().getString(R.string.no_more));
		} else {
			loadMoreText.setText(noMoreMessage);
		}
		progressBar.setVisibility(View.GONE);
	}

	private void showLoading(String loadingMessage) {
		loadMoreContainer.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(loadingMessage)) {
			loadMoreText.setText(getContext().getString(R.string.loading));
		} else {
			loadMoreText.setText(loadingMessage);
		}
		// Loading is the only state that shows the spinner.
		progressBar.setVisibility(View.VISIBLE);
	}

	private void showLoadMore(String loadMoreMessage) {
		loadMoreContainer.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(loadMoreMessage)) {
			loadMoreText.setText(getContext().getString(R.string.load_more));
		} else {
			loadMoreText.setText(loadMoreMessage);
		}
		progressBar.setVisibility(View.GONE);
	}

	public void setOnRetryListener(OnRetryListener mOnRetryListener) {
		this.retryListener = mOnRetryListener;
	}

	public int getLoadMoreState()
	{
		return loadMoreState;
	}

	public interface OnRetryListener {
		void onRetry();
	}

	@Override
	public void onClick(View v) {
		// The listener is registered only on this view, so the check passes for clicks on the
		// footer itself.
		if (v == this) {
			// state 4 is the error state, which can be retried
			if (loadMoreState == 4
					&& retryListener != null) {
				// The state is left at 4, so every further click retries again until someone sets
				// a new state.
				retryListener.onRetry();
			}
		}
	}
}
