/*
 * Demo screen that plays one video card into a container and shows each player callback as a short
 * toast.
 */
package com.sina.weibochaohua.video.test;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.R;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;

public class TestActivity extends BaseActivity implements PlayerCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_test);


        Button button = (Button) findViewById(R.id.bt_play);
        FrameLayout flTest = (FrameLayout) findViewById(R.id.fl_test_container);

        // Only the SD url field is filled, so MediaUrls.getPlayUrl would return it on any network,
        // since HD is empty.
        MediaDataObject mediaDataObject = new MediaDataObject();
        mediaDataObject.mp4SdUrl = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
        mediaDataObject.mp4SdUrl = "http://video.example/003T910Klx07jWmjn5mU0104020003BM0k010.mp4?ssig=SIGNATURE_PLACEHOLDER&Expires=1524640507&KID=unistore,video";
        // The activity is passed twice, once among the view arguments and once as the
        // PlayerCallback that receives the events handled below.
        AutoPlayUtils.playVideoCard(mediaDataObject, flTest, this, false, VideoPlayManager.PlayType.GIF, null, this);
    }

    @Override
    public void onDetached(boolean show) {
        Toast.makeText(this, "onClose", Toast.LENGTH_SHORT).show();
    }

    /**
     * Left empty: start, click and double-click events give no visible feedback on this screen.
     */
    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onVideoClick() {

    }

    @Override
    public void onPlayComplete() {
        Toast.makeText(this, "onCompletion", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDoubleClick(MediaControllable mediaController) {

    }

    @Override
    public void onExitFullScreen() {
        Toast.makeText(this, "onExitFullScreen", Toast.LENGTH_SHORT).show();
    }

    /**
     * The toast text differs from the callback name, so an "onFiveSeconds" message on screen comes
     * from hideCover.
     */
    @Override
    public void hideCover() {
        Toast.makeText(this, "onFiveSeconds", Toast.LENGTH_SHORT).show();
    }

    /**
     * Likewise "removeReplayLayout" on screen means onCleared was called.
     */
    @Override
    public void onCleared() {
        Toast.makeText(this, "removeReplayLayout", Toast.LENGTH_SHORT).show();
    }
}
