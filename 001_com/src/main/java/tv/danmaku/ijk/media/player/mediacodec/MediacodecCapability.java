/*
 * Answers whether the device has a decoder for a MIME type that accepts a described format,
 * returning 1 for yes, 0 for no and -1 when the check cannot run. isSupportedFormat takes the
 * first decoder listing that type from getCodecInfoFromFormat, builds a MediaFormat from the
 * positive arguments only, and asks that decoder's capabilities.
 */
package tv.danmaku.ijk.media.player.mediacodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

public class MediacodecCapability {
    public static int isSupportedFormat(String mime, int w, int h, int profile, int level, float fps,
                                        int samplerate, int channelcount, boolean isAdaptive) {
        // isFormatSupported exists from API 21, so older releases report -1 rather than 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return -1;
        } else {
            if (mime.isEmpty()) {
                return -1;
            }

            MediaCodecInfo codecInfo = getCodecInfoFromFormat(mime);
            if (codecInfo == null) {
                return -1;
            }

            MediaCodecInfo.CodecCapabilities capcaps = codecInfo.getCapabilitiesForType(mime);
            if (capcaps == null) {
                return -1;
            }

            MediaFormat format = new MediaFormat();
            // Zero or negative values are left out and so do not constrain the check; for example,
            // w=1920 and h=0 checks width only. Audio arguments are ignored for video types and
            // vice versa.
            if (mime.startsWith("video/")) {
                if (w > 0) format.setInteger(MediaFormat.KEY_WIDTH, w);
                if (h > 0) format.setInteger(MediaFormat.KEY_HEIGHT, h);
                if (profile > 0) format.setInteger(MediaFormat.KEY_PROFILE, profile);
                if (level > 0) format.setInteger(MediaFormat.KEY_LEVEL, level);
                if (fps > 0.0f) format.setFloat(MediaFormat.KEY_FRAME_RATE, fps);
            } else if (mime.startsWith("audio/")) {
                if (samplerate > 0) format.setInteger(MediaFormat.KEY_SAMPLE_RATE, samplerate);
                if (channelcount > 0) format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelcount);
            }
            if (isAdaptive) {
                format.setFeatureEnabled("adaptive-playback", true);
            }
            // On API 21 alone the frame rate is cleared after being set, because that release's
            // isFormatSupported rejects a format carrying it.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                format.setString(MediaFormat.KEY_FRAME_RATE, null);
            }
            boolean supported = capcaps.isFormatSupported(format);
            return supported ? 1 : 0;
        }
    }

    public static MediaCodecInfo getCodecInfoFromFormat(String mime) {
        int codec_count = MediaCodecList.getCodecCount();
        // Encoders are skipped, and the first decoder whose type matches, ignoring case, is
        // returned without looking at later ones.
        for (int i = 0; i < codec_count; i++) {
            MediaCodecInfo codec_info = MediaCodecList.getCodecInfoAt(i);
            if (codec_info.isEncoder()) {
                continue;
            }

            String[] types = codec_info.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) {
                    return codec_info;
                }
            }
        }
        return null;
    }

}
