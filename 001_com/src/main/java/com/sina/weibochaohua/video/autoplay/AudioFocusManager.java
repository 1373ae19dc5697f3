/*
 * Turns Android audio focus changes into the two AudioFocusListener callbacks, and requests or
 * releases transient focus on the music stream. The constructor builds one focus-change listener
 * that both requestFocus and abandonFocus reuse, so the system can match the two calls. The
 * AudioManager comes from the application context and is fetched again lazily after abandonFocus
 * clears it.
 */
package com.sina.weibochaohua.video.autoplay;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音频焦点管理
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class AudioFocusManager {

    private AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;

    public AudioFocusManager(Context context, final AudioFocusListener listener) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // All three kinds of loss, including the transient and duckable ones, are reported as a
        // plain loss, and all three kinds of gain as a gain. Any other code is ignored. A null
        // listener is allowed and simply receives nothing.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (listener != null) {
                            listener.onFocusLoss();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        if (listener != null) {
                            listener.onFocusGain();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 请求获得音频焦点
     */
    public void requestFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null && focusListener != null) {
            // Transient gain asks for focus for a limited time rather than indefinitely.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 放弃音频焦点
     */
    public void abandonFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        // This is cleared after abandoning, so the next requestFocus or abandonFocus fetches the
        // service again from the Context it is given.
        audioManager = null;
    }
}
