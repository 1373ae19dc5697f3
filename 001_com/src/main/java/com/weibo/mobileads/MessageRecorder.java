/*
 * Turns a tracking URL template into a concrete URL by filling device and app macros, then saves
 * it for a later sender instead of sending it. recordEvent stamps a TrackingRecord with the
 * current time and passes it to sendTrackingUrls. That method merges device parameters from
 * DeviceInfo with the caller's parameters, substitutes each known placeholder, and writes the
 * expanded URL as a key into two named AdSource stores. One store gets an expiry time, the other
 * the original template and the caller's parameters.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class MessageRecorder {
	private Context context;
	/**
	 * Rebuilt on every call, so values from an earlier event never leak into the next one.
	 */
	private Map<String, String> macros;

	public MessageRecorder(Context context) {
		this.context = context;
	}

	private void sendTrackingUrls(TrackingRecord record) {
		macros = DeviceInfo.buildParams(context);
		// Caller parameters are put after the device ones, so a caller key with the same name
		// replaces the device value.
		if (record != null && record.getParams() != null && record.getParams().size() > 0 && macros != null) {
			macros.putAll(record.getParams());
		}

		String tag = record.getTag();
		// These three placeholders are removed, replaced with an empty string, rather than filled.
		if (tag.contains("__IDFA__")) {
			tag = tag.replaceAll("__IDFA__", "");
		}
		if (tag.contains("__IDFAMD5__")) {
			tag = tag.replaceAll("__IDFAMD5__", "");
		}
		if (tag.contains("__OPENUDID__")) {
			tag = tag.replaceAll("__OPENUDID__", "");
		}

		if (tag.contains("__ACTION_CODE__")) {
			// replaceAll reads the placeholder as a regular expression; these names hold only
			// letters and underscores, so they match literally. Each value is looked up under the
			// same placeholder key and passed through Encoder.encode.
			tag = tag.replaceAll("__ACTION_CODE__", Encoder.encode(macros.get("__ACTION_CODE__")));
		}

		if (tag.contains("__ANDROIDID__")) {
			tag = tag.replaceAll("__ANDROIDID__", Encoder.encode(macros.get("__ANDROIDID__")));
		}

		if (tag.contains("__IMEI__")) {
			tag = tag.replaceAll("__IMEI__", Encoder.encode(macros.get("__IMEI__")));
		}

		if (tag.contains("[dc_muid]")) {
			// replace is used here because with replaceAll the brackets would form a character
			// class. The slot is filled with the same __IMEI__ value.
			tag = tag.replace("[dc_muid]", Encoder.encode(macros.get("__IMEI__")));
		}

		if (tag.contains("__IMEIORI__")) {
			tag = tag.replaceAll("__IMEIORI__", Encoder.encode(macros.get("__IMEIORI__")));
		}

		if (tag.contains("__UID__")) {
			tag = tag.replaceAll("__UID__", Encoder.encode(macros.get("__UID__")));
		}

		if (tag.contains("__WIFI__")) {
			tag = tag.replaceAll("__WIFI__", Encoder.encode(macros.get("__WIFI__")));
		}

		if (tag.contains("__TERM__")) {
			tag = tag.replaceAll("__TERM__", Encoder.encode(macros.get("__TERM__")));
		}

		if (tag.contains("__LBS__")) {
			tag = tag.replaceAll("__LBS__", Encoder.encode(macros.get("__LBS__")));
		}

		if (tag.contains("__MAC__")) {
			tag = tag.replaceAll("__MAC__", Encoder.encode(macros.get("__MAC__")));
		}

		if (tag.contains("__AKEY__")) {
			tag = tag.replaceAll("__AKEY__", Encoder.encode(macros.get("__AKEY__")));
		}

		if (tag.contains("__ANAME__")) {
			tag = tag.replaceAll("__ANAME__", Encoder.encode(macros.get("__ANAME__")));
		}

		if (tag.contains("__OS__")) {
			tag = tag.replaceAll("__OS__", Encoder.encode(macros.get("__OS__")));
		}

		if (tag.contains("__OSVS__")) {
			tag = tag.replaceAll("__OSVS__", Encoder.encode(macros.get("__OSVS__")));
		}

		if (tag.contains("__SCWH__")) {
			tag = tag.replaceAll("__SCWH__", Encoder.encode(macros.get("__SCWH__")));
		}

		if (tag.contains("__TS__")) {
			// Filled with the record's time, the creation time set by recordEvent, not the later
			// expiry computed by computeExpireTime.
			tag = tag.replaceAll("__TS__", Encoder.encode(String.valueOf(record.getExpireTime())));
		}

		if (tag.contains("[timestamp]")) {
			tag = tag.replace("[timestamp]", Encoder.encode(String.valueOf(record.getExpireTime())));
		}

		// The expanded URL is the key in both stores: the first holds its expiry, the second the
		// unexpanded template.
		AdSource.putLong(context, "cn.com.mma.mobile.tracking.normal", tag, computeExpireTime(record.getExpireTime()));
		AdSource.putString(context, "cn.com.mma.mobile.tracking.url.ori", tag, record.getTag());
		if (record != null && record.getParams() != null && record.getParams().size() > 0) {
			Map<String, String> params = record.getParams();
			Set<String> keys = params.keySet();
			// The key set is saved under tag plus "key_extra_map", and each non-empty key's value
			// under tag plus that key. This lets the caller's parameters be rebuilt later from the
			// expanded URL alone.
			AdSource.putStringSet(context, "cn.com.mma.mobile.tracking.url.ori", tag + "key_extra_map", keys);

			for (String key : keys) {
				if (!TextUtils.isEmpty(key)) {
					// 粘贴前缀
					AdSource.putString(context, "cn.com.mma.mobile.tracking.url.ori", tag + key, params.get(key));
				}
			}
		}
	}

	// 保活3天
	private long computeExpireTime(long left) {
		// 72 * 3,600,000 = 259,200,000 ms; for a creation time of 1,000 ms the result is
		// 259,201,000.
		long right = 72 * 3600000L;
		return right + left;
	}

	public void recordEvent(String tag, Map<String, String> params) {
		// On an emulator nothing is expanded or stored.
		if (DeviceInfo.isEmulator(context)) {
			return;
		}
		TrackingRecord record = new TrackingRecord();
		// Holds the creation time; the 72-hour window is added only when the expiry is stored.
		record.setExpireTime(System.currentTimeMillis());
		record.setTag(tag);
		record.setParams(params);
		sendTrackingUrls(record);
	}
}
