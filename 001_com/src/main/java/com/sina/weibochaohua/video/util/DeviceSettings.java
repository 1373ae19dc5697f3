/*
 * Static helpers that read and write the system screen brightness and brightness mode through
 * Settings.System, and the music-stream volume through AudioManager. The brightness getters fall
 * back to defaults on any exception and the brightness setters print and swallow it; the volume
 * helpers catch nothing.
 */
package com.sina.weibochaohua.video.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * @ClassName: DeviceSettings
 * @Description: 系统的一些设置
 */
public class DeviceSettings {
    /**
     * Returns 0 when the setting is missing or unreadable; 0 is SCREEN_BRIGHTNESS_MODE_MANUAL, so
     * a failed read looks like manual mode.
     */
    public static int getScreenBrightnessMode(ContentResolver cr) {
        int mode = 0;
        try {
            mode = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
        }
        return mode;
    }

    /**
     * Writing system settings needs the app to hold the write-settings permission; without it the
     * platform throws and the exception is only printed.
     */
    public static void setScreenBrightnessMode(ContentResolver cr, int mode) {
        try {
            Settings.System.putInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Defaults to 255, the top of the platform's 0-255 brightness range, when the read fails.
     */
    public static int getScreenBrightness(ContentResolver cr) {
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {

        }
        return brightness;
    }

    /**
     * Switches to manual mode first, because a brightness written while automatic mode is on is
     * overridden by automatic adjustment. A failed mode write is swallowed inside
     * setScreenBrightnessMode and the brightness write still runs.
     */
    public static void setScreenBrightness(ContentResolver cr, int brightness) {
        try {
            if (getScreenBrightnessMode(cr) != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                setScreenBrightnessMode(cr, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public static int getVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    public static int getMaxVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return maxVolume;
    }

    /**
     * Flags 0 means no system volume panel and no feedback sound; no clamping is done here, and
     * getMaxVolume gives the upper bound.
     */
    public static void setVolume(Context context, int currentVolume) {
        AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }
}
