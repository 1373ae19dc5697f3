/*
 * Watches system volume broadcasts and reports the current music-stream volume to a
 * VolumeListener. register installs a receiver for the volume-changed action. That receiver keeps
 * only a weak reference to the observer, reads the volume from AudioManager rather than from the
 * intent, and ignores other stream types. unregister removes the receiver and clears the listener.
 */
package com.sina.weibochaohua.video.autoplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {
    private Context context ;
    private AudioManager audioManager;
    private VolumeListener listener ;
    private VolumeReceiver receiver ;
    private boolean registered = false ;
    public VolumeChangeObserver(Context context){
        this.context = context ;
        audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** get current volume */
    public int getVolume(){
        // Returns -1 when no AudioManager was obtained. The receiver treats a negative value as no
        // reading and skips the callback.
        if(audioManager != null){
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return -1 ;
    }

    public VolumeListener getListener() {
        return listener;
    }

    public void setListener(VolumeListener volumeChangeListener) {
        this.listener = volumeChangeListener;
    }

    /**
     * register receiver
     * notice:don't forget to register observer
     */
    public void register(){
        // Each call creates a new receiver and stores it in the field that unregister later
        // removes.
        receiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * unregister receiver
     * if you have register receiver ,don't forget to unregister it .
     */
    public void unregister(){
        // If unregisterReceiver throws, the exception is printed, and registered and listener keep
        // their values.
        if(registered){
            try {
                context.unregisterReceiver(receiver);
                listener = null;
                registered  = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * inner class: volume broadcast receiver
     */
    private static class VolumeReceiver extends BroadcastReceiver {

        /**
         * The reference is weak, so the registered receiver does not keep the observer alive. Once
         * the observer is collected, broadcasts are ignored.
         */
        private WeakReference<VolumeChangeObserver> observerRef ;
        public VolumeReceiver(VolumeChangeObserver volumeChangeObserver){
            this.observerRef =  new WeakReference<VolumeChangeObserver>(volumeChangeObserver);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            /** make sure intent's action */
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(intentAction)) {
                return;
            }
            /** make sure intent's stream type */
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // The stream type extra defaults to -1 when absent, which never equals STREAM_MUSIC,
            // so such broadcasts are dropped.
            if(streamType != AudioManager.STREAM_MUSIC){
                /** filter other stream type */
                return;
            }
            VolumeChangeObserver observer = observerRef.get() ;
            if(observer != null){
                VolumeListener volumeChangeListener = observer.getListener();
                if(volumeChangeListener != null){
                    int currVolumeValue = observer.getVolume();
                    if(currVolumeValue < 0){
                        return ;
                    }
                    volumeChangeListener.onVolumeChanged(currVolumeValue);
                }
            }

        }

    }

    public static interface VolumeListener{
        public void onVolumeChanged(int currVolume);
    }

}
