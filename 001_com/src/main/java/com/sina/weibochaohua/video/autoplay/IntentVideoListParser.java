/*
 * Reads the video list stored in the Intent as a Serializable extra under "video_list_content".
 * The cast is unchecked, and a missing extra yields null.
 */
package com.sina.weibochaohua.video.autoplay;

import android.content.Intent;

import com.sina.weibochaohua.sdk.video.MediaDataObject;

import java.util.List;

public class IntentVideoListParser implements AutoPlayContract.VideoListParser {

	private AutoPlayContext autoPlayContext;
	public IntentVideoListParser(AutoPlayContext autoPlayContext) {
		this.autoPlayContext = autoPlayContext;
	}

	@Override
	public List<MediaDataObject> parseVideoList(Intent intent, AutoPlayEngine cardListEngine) {
		List<MediaDataObject> list = (List<MediaDataObject>) intent.getSerializableExtra("video_list_content");
		return list;
	}

}
