/*
 * Groups the contracts of the auto-play screen: the lifecycle, reload and full-screen callbacks
 * the presenter receives, the view it drives, and a parser that turns an Intent into the video
 * list.
 */
package com.sina.weibochaohua.video.autoplay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sina.weibo.wcff.base.PresenterView;
import android.os.Bundle;
import com.sina.weibochaohua.sdk.video.MediaDataObject;

import java.util.List;

public class AutoPlayContract {
	interface PresenterCallback {

		void onCreate(Bundle savedInstanceState);

		void initView();

		void onResume();

		void onPause();

		void onStop();

		void onDestroy();

		void onSaveInstanceState(Bundle outState);

		void onReload();

		void onFullScreenChanged(boolean isFull);
	}

	/**
	 * execute returns the view's RecyclerView. setLoadingState reports loading and error as
	 * separate flags.
	 */
	interface AutoPlayView extends PresenterView<PresenterCallback> {
		void onAutoPlayChanged(boolean autoPlay);

		RecyclerView execute();

		void onScrollPlay(RecyclerView rv, int state);

		void setLoadingState(boolean loading, boolean error);

		void onDestroyView();
	}

	interface VideoListParser {
		List<MediaDataObject> parseVideoList(Intent intent, AutoPlayEngine cardListEngine);
	}
}
