/*
 * Drives a video list screen: it turns the launching intent into a media list for the autoplay
 * engine, keeps a sound flag in step with the stored video-audio setting, the toolbar icon and the
 * device volume, and pauses or resumes playback when the network changes. onCreate reads the
 * intent and polls until the list has a child, initView attaches the RecyclerView, onResume loads
 * the flag and starts two accelerometer listeners 500 ms later, and onPause writes the flag back.
 * OrientationListener records the device pose into landscapeMode and pendingOrientation, while
 * HandlerOrientationListener sends angles to sensorHandler, which requests screen orientations
 * while system auto-rotate is on. onFullScreenChanged uses pendingOrientation to choose the
 * orientation to request.
 */
package com.sina.weibochaohua.video.autoplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.weibo.wcfc.common.exttask.TaskCounter;
import com.sina.weibo.wcff.video.VideoSettings;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.NetworkMonitor;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.ScrollCallback;
import com.sina.weibochaohua.video.interfaces.PlayTypeListener;
import com.sina.weibochaohua.video.interfaces.VideoViewProvider;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoPlayPresenter implements VolumeChangeObserver.VolumeListener, AutoPlayContract.PresenterCallback, ScrollCallback {
    private AutoPlayEngine adapter;
    private AutoPlayContext host;
    private AutoPlayContract.AutoPlayView view;
    private AutoPlayContract.VideoListParser model;
    private AudioFocusManager autoPlayInitializer;

    /**
     * Sound flag: true selects the volume-on icon and is stored as the video-audio setting;
     * onResume reloads it, onReload toggles it and volume changes set it.
     */
    private boolean fullScreen;

    private VolumeChangeObserver orientationHelper;
    private SensorManager sensorManager;
    private Sensor autoRotateSensor;
    private Sensor sensor;


    private OrientationListener orientationListener;
    private HandlerOrientationListener handlerListener;

    /**
     * Both sensor listeners and sensorHandler write these two flags; while they are equal,
     * HandlerOrientationListener drops its events.
     */
    private boolean landscapeMode = true;
    private boolean userRotationEnabled = true;
    /**
     * Last pose seen by OrientationListener as an ActivityInfo constant; -1
     * (SCREEN_ORIENTATION_UNSPECIFIED) until a reading arrives and again after each
     * onFullScreenChanged.
     */
    private int pendingOrientation = -1;

    /**
     * getAndSet guards make each listener register at most once and unregister only when
     * registered, so repeated onResume calls or repeated re-registration from OrientationListener
     * add no duplicate listeners.
     */
    private AtomicBoolean sensorRegistered = new AtomicBoolean(false);
    private AtomicBoolean autoRotateRegistered = new AtomicBoolean(false);
    private Handler mainHandler = new Handler();
    /**
     * Posted 500 ms after each onResume; onDestroy removes a pending run so no sensors start after
     * teardown.
     */
    private final Runnable startSensorsTask = new Runnable() {
        @Override
        public void run() {
            startSensors();
        }
    };

    /**
     * Passes this to the engine as its video list controller and registers the engine in the
     * host's service provider under AutoPlayEngine.class; both audio focus callbacks do nothing.
     */
    public AutoPlayPresenter(AutoPlayContext context, AutoPlayContract.AutoPlayView view) {
        this.host = context;
        this.view = view;
        model = new IntentVideoListParser(this.host);
        adapter = new AutoPlayEngineBuilder().withWeiboContext(host.getWeiboContext()).withVideoListController(this).build();
        host.getServiceProvider().register(AutoPlayEngine.class, adapter);
        autoPlayInitializer = new AudioFocusManager(context.getSysApplication(), new AudioFocusListener() {
            @Override
            public void onFocusGain() {

            }

            @Override
            public void onFocusLoss() {

            }
        });
        // Volume changes come back through onVolumeChanged; the observer is registered in onResume
        // and unregistered in onPause.
        orientationHelper = new VolumeChangeObserver(host.getActivity());
        orientationHelper.setListener(this);
    }

    @Override
    public void onVisibilityChanged(int visible) {

    }

    @Override
    public void onDarkModeChanged(boolean dark) {

    }

    @Override
    public void onRecyclerViewAttached(RecyclerView view) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        view.onScrollPlay(recyclerView, newState);
    }

    /**
     * The toolbar's right button lands here: flips the flag, updates the icon, passes the new
     * value to setMute and stores it at once instead of waiting for onPause.
     */
    @Override
    public void onReload() {
        fullScreen = !fullScreen;
        view.onAutoPlayChanged(fullScreen);
        VideoPlayManager.getInstance().setMute(fullScreen);
        syncFullScreenState();
    }

    /**
     * Returns early when the flag is already off, so repeated zero-volume reports cause no icon,
     * mute or settings writes.
     */
    private void disableAudio() {
        if (fullScreen) {
            fullScreen = false;
            view.onAutoPlayChanged(false);
            VideoPlayManager.getInstance().setMute(false);
            syncFullScreenState();
        }
    }

    /**
     * Mirror of disableAudio for a nonzero volume; does nothing when the flag is already on.
     */
    private void enableAudio() {
        if (!fullScreen) {
            fullScreen = true;
            view.onAutoPlayChanged(true);
            VideoPlayManager.getInstance().setMute(true);
            syncFullScreenState();
        }
    }

    private int fromType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = host.getActivity().getIntent();
        // Without an intent no list is parsed and no layout polling is scheduled.
        if (intent != null) {
            readIntent(intent);
            scheduleOrientationCheck();
        }
    }

    @Override
    public void initView() {
        // onDestroyView on this view looks up the RecyclerView and toolbar, so it must run before
        // execute(), which returns null until then.
        view.onDestroyView();
        adapter.attachRecyclerView(view.execute());
        view.execute().setItemAnimator(null);
    }

    @Override
    public void onResume() {
        // The in-memory flag is overwritten from the stored setting on every resume.
        fullScreen = VideoSettings.getInstance().isVideoAudioEnabled();
        autoPlayInitializer.requestFocus(host.getSysApplication());
        view.onAutoPlayChanged(fullScreen);
        NetworkMonitor.getInstance().register(host.getActivity(), networkListener);
        orientationHelper.register();
        mainHandler.postDelayed(startSensorsTask, 500);
    }

    @Override
    public void onPause() {
        // Stores the flag before releasing audio focus, the network listener and the volume
        // observer; the sensor listeners stay registered until onDestroy.
        syncFullScreenState();
        autoPlayInitializer.abandonFocus(host.getSysApplication());
        NetworkMonitor.getInstance().unregister(host.getActivity(), networkListener);
        orientationHelper.unregister();
    }

    private void syncFullScreenState() {
        VideoSettings.getInstance().setVideoAudioEnabled(fullScreen);
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacks(startSensorsTask);
        unregisterOrientationSensor();
        unregisterAutoRotateSensor();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStop() {

    }

    private void readIntent(Intent intent) {
        // The source type defaults to 1 when the extra is absent; a null parse result leaves the
        // engine's media list unchanged.
        fromType = intent.getIntExtra("video_list_from", 1);
        List<MediaDataObject> mediaDataObjects = model.parseVideoList(intent, adapter);
        if (mediaDataObjects != null) {
            adapter.setMediaList(mediaDataObjects);
        }
    }

    private void scheduleOrientationCheck() {
        // Retries every 20 ms until the list has laid out a child; gives up and closes after 10 tries.
        mainHandler.post(new TaskCounter() {
            @Override
            public void run() {
                if (view.execute().getChildCount() < 1) {
                    if (getCount() < 10) {
                        increment();
                        mainHandler.postDelayed(this, 20);
                    } else {
                        host.getActivity().finish();
                    }
                } else {
                    // Once a child exists, the first visible video item is switched to the normal
                    // play type and the loading state is set.
                    stopVisibleVideo();
                    view.setLoadingState(true, false);
                }
            }
        });
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Any nonzero volume turns sound on and zero turns it off.
        if (volume != 0) {
            enableAudio();
        } else {
            disableAudio();
        }
    }

    private void stopVisibleVideo() {
        // The cast requires the list to use a VirtualLayoutManager. The loop stops at the first
        // item whose view provides a PlayTypeListener video view, so at most one item is told to
        // switch to NORMAL.
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) view.execute().getLayoutManager();
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = layoutManager.getChildViewHolder(v);
            if (holder.itemView instanceof VideoViewProvider) {
                View videoView = ((VideoViewProvider) holder.itemView).getVideoView();
                if (videoView != null && videoView instanceof PlayTypeListener) {
                    ((PlayTypeListener) videoView).onPlayTypeChanged(false, false, VideoPlayManager.PlayType.NORMAL);
                    break;
                }
            }
        }
    }

    NetworkMonitor.OnNetworkChangedListener networkListener = new NetworkMonitor.OnNetworkChangedListener() {
        @Override
        public void onNetworkChanged(NetUtils.NetworkState networkState) {
            // On WiFi only an autoPlay value of 2 pauses; on any other network state every value
            // except 0 pauses. Example: autoPlay 1 resumes on WiFi and pauses on a mobile network.
            int autoPlay = VideoSettings.getInstance().getAutoPlay();
            switch (networkState) {
                case WIFI:
                    if (autoPlay == 2) {
                        VideoPlayManager.getInstance().pause();
                    } else {
                        VideoPlayManager.getInstance().resume();
                    }
                    break;
                default:
                    if (autoPlay != 0) {
                        VideoPlayManager.getInstance().pause();
                    } else {
                        VideoPlayManager.getInstance().resume();
                    }
                    break;
            }
        }
    };

    /**
     * Lazily creates the manager, both sensors and both listeners, then registers both; the two
     * sensors are the same default accelerometer, so both listeners read the same data.
     */
    private void startSensors() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) host.getActivity().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (autoRotateSensor == null) {
            autoRotateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (handlerListener == null) {
            handlerListener = new HandlerOrientationListener(sensorHandler);
        }
        if (orientationListener == null) {
            orientationListener = new OrientationListener();
        }
        registerOrientationSensor();
        registerAutoRotateSensor();
    }

    /**
     * Each call toggles userRotationEnabled and unregisters the handler-driven listener. Entering
     * with auto-rotate off uses pendingOrientation: portrait or reverse portrait becomes
     * landscape, a landscape value is kept, and -1 requests an unspecified orientation. Leaving
     * forces portrait, and pendingOrientation is cleared either way.
     */
    @Override
    public void onFullScreenChanged(boolean isFull) {
        unregisterOrientationSensor();
        if (userRotationEnabled) {
            userRotationEnabled = false;
            if (isAutoRotateEnabled(host.getActivity())) {   //适应旋转
                host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else { //不适应旋转
                if (pendingOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || pendingOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {

                    host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    host.getActivity().setRequestedOrientation(pendingOrientation);
                }
            }
        } else {
            userRotationEnabled = true;
            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pendingOrientation = -1;
    }

    private void registerOrientationSensor() {
        if (!sensorRegistered.getAndSet(true)) {
            // OrientationListener calls this again whenever landscapeMode and userRotationEnabled
            // match after a reading.
            sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void registerAutoRotateSensor() {
        if (!autoRotateRegistered.getAndSet(true)) {
            sensorManager.registerListener(orientationListener, autoRotateSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterOrientationSensor() {
        if (sensorRegistered.getAndSet(false)) {
            sensorManager.unregisterListener(handlerListener);
        }
    }

    private void unregisterAutoRotateSensor() {
        if (autoRotateRegistered.getAndSet(false)) {
            sensorManager.unregisterListener(orientationListener);
        }
    }

    /**
     * Created without a looper, so messages run on the thread that built the presenter. Only what
     * 1 is handled, and only while system auto-rotate is on. Example: 270 lies in (225, 315), so
     * LANDSCAPE is requested and both flags become false. The values 0, 45, 135, 225, 315 and -1
     * match no range and change nothing.
     */
    private Handler sensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAutoRotateEnabled(host.getSysContext())) {
                switch (msg.what) {
                    case 1:
                        int orientation = msg.arg1;
                        if (orientation > 45 && orientation < 135) {
                            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            landscapeMode = false;
                            userRotationEnabled = false;
                        } else if (orientation > 135 && orientation < 225) {
                            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            landscapeMode = true;
                            userRotationEnabled = true;
                        } else if (orientation > 225 && orientation < 315) {
                            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            landscapeMode = false;
                            userRotationEnabled = false;
                        } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            landscapeMode = true;
                            userRotationEnabled = true;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Reads the system auto-rotate switch; a missing setting leaves 0, so the result is false.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        int sensor = 0;
        try {
            sensor = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return sensor == 1;
    }

    /**
     * Converts accelerometer events to angles and sends them to the given handler, which requests
     * the orientation.
     */
    public class HandlerOrientationListener implements SensorEventListener {

        private Handler handler;

        public HandlerOrientationListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (landscapeMode == userRotationEnabled) {
                return;
            }
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int orientation;
            // Screen angle in degrees from the accelerometer; -1 when the device lies flat.
            float magnitude = x * x + y * y;
            // An angle is computed only when x²+y² is at least a quarter of z². Example: held
            // upright, values about (0, 9.8, 0) give x=0, y=-9.8, atan2(9.8, 0)=90°, orientation
            // 0; on its side, values about (9.8, 0, 0) give atan2(0, -9.8)=180°, 90-180=-90,
            // wrapped to 270.
            if (magnitude * 4 >= z * z) {
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);

                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            } else {
                orientation = -1;
            }
            if (handler != null) {
                // arg1 carries the angle, including -1, to case 1 of sensorHandler.
                handler.obtainMessage(1, orientation, 0).sendToTarget();
            }
        }
    }

    /**
     * Requests no orientation itself; it records the pose and re-registers the handler-driven
     * listener.
     */
    public class OrientationListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int orientation;
            // Screen angle in degrees from the accelerometer; -1 when the device lies flat.
            float magnitude = x * x + y * y;
            if (magnitude * 4 >= z * z) {
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);

                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            } else {
                orientation = -1;
            }
            // Uses the same ranges as sensorHandler but only sets landscapeMode and
            // pendingOrientation. Example: 100 gives reverse landscape with landscapeMode false.
            if (orientation > 45 && orientation < 135) {
                landscapeMode = false;
                pendingOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation > 135 && orientation < 225) {
                landscapeMode = true;
                pendingOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (orientation > 225 && orientation < 315) {
                landscapeMode = false;
                pendingOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                landscapeMode = true;
                pendingOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation == -1) {
                landscapeMode = !landscapeMode;
                pendingOrientation = pendingOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            // registerOrientationSensor ignores repeats, so this may run on every event.
            if (userRotationEnabled == landscapeMode) {
                registerOrientationSensor();
            }
        }
    }

}
