/*
 * Collects timing and state for one push connection attempt: DNS, connect, login and data stages,
 * heartbeats, retries, and screen, charge and foreground changes. buildLog turns this into a JSON
 * report, together with ids read from PreferenceUtil. Timestamps use -1 for unset, and a field or
 * duration is written only when its inputs are set and the duration is positive. After a report
 * not flagged as from temp, the error fields and most per-attempt state are cleared. One static
 * lock, shared by every instance, guards buildLog and reset, while the setters and mark methods
 * write without it.
 */
package com.sina.push.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.gdid.NetworkInfo2;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MpsLog {

	private String aid = "";
	private String gdid = "";  		//gdid 
	private String appid = "";  	//appid 
	private String clientUa = "";  	//clientUa 


	/**
	 * The mark methods that take a state compare it with the literals 1 and 2, which match these
	 * values: 1 fills the connect-stage fields, 2 the login-stage ones, and any other value
	 * records nothing.
	 */
	public static int STATE_1 = 1; //建连状态
	public static int STATE_2 = 2; //登录状态

	public static int STATE_3 = 3;
	public static int STATE_4 = 4;

	public static int STATE_5 = 5;
	public static int STATE_6 = 6;


	/**
	 * Each timestamp starts at -1 for unset and is filled from System.currentTimeMillis by a mark
	 * method; buildLog leaves out any time or duration that still involves -1.
	 */
	private long dnsStartTime = -1; //拉取dns时间
	private long connectStartTime = -1; //准备上线时间
	private long connectEndTime = -1; //上线完成时间
	private long dataStartTime = -1; //开始获取数据的时间
	/**
	 * Starts at 0 rather than -1 until the first reset. data_duration is still skipped then: a
	 * real start time makes the difference negative, and an unset start of -1 fails its own check.
	 */
	private long dataEndTime; //结束获取数据的时间
	private int encryptMode = -1;
	private int proxyFlag = -1;

	private long connectSocketBeginTime = -1;
	private long connectSocketEndTime = -1;
	private long connectVersionEndTime = -1;
	private long connectKeyEndTime = -1;

	private long dnsBeginTime = -1;
	private long dnsEndTime = -1;

	private long msgBeginTime = -1;
	private long msgEndTime = -1;

	private long loginSocketBeginTime = -1;
	private long loginSocketEndTime = -1;
	private long loginVersionEndTime = -1;
	private long loginKeyEndTime = -1;
	private long loginMsgBeginTime = -1;
	private long loginMsgEndTime = -1;


	private boolean isBackgroundWhenConnect = false;
	private boolean isScreenOffWhenConnect = false;

	/**
	 * Three states: -1 means not yet known, 1 success and 0 failure, as stored by
	 * setConnectSuccess and setLoginSuccess.
	 */
	private int connectSuccess = -1;
	private int loginSuccess = -1;

	private String extraInfo = "";

	private String connectingIp = "";
	private String loginIp = "";
	private String localIp = "";


	private String networkType;

	/**
	 * reset clears retryTime but not retryAttempts, so attempts carry across reports.
	 */
	private int retryTime = 0;


	private int errType;

	/**
	 * Starts as N/A. buildLog sets it to an empty string after any report not from temp, so later
	 * reports show it empty until it is set again.
	 */
	private String errorMsg = "N/A";
	private int orgType;

	private boolean receiveTimeout;


	private boolean serverBeKilled;


	/**
	 * Reported only on Android M and later. deviceIdleMode is not set here; it is refreshed from
	 * PreferenceUtil at each build.
	 */
	private boolean ignoringBatteryOptimizations; //是否关闭电池优化

	private boolean deviceIdleMode; //是否进入doze模式

	private boolean handlerStopped; //Handler是否已停止

	private long serviceStartTime; //MPS开始拉起的时间

	private long handlerRetryStartTime = -1;

	private long handlerStopTime = -1;

	private long sendStartTime = -1;

	private long retryAttempts = 0;

	private long timeoutTriggerTime = -1;

	private int connectResultCode = -1;
	private int loginResultCode = -1;

	/**
	 * The heartbeat and check lists hold formatted timestamps in call order. They grow until reset
	 * clears them and are written as JSON arrays only when non-empty.
	 */
	private ArrayList<String> sendHbTimes = new ArrayList<>();  //发送心跳的时间

	private ArrayList<String> recvHbTimes = new ArrayList<>();  //接收心跳的时间

	private ArrayList<String> checkTimes = new ArrayList<>();  //检查的时间


	/**
	 * LinkedHashMap keeps insertion order for the toString written to the report; putting an
	 * existing key replaces its value but keeps its first position.
	 */
	private Map<Integer, String> dnsMap = new LinkedHashMap<>();  //DNS解析获得的地址列表

	private Map<Integer, String> ipMap = new LinkedHashMap<>();  //连接的ip列表

	private long lastScreenOnTime = -1;

	private long lastScreenOffTime = -1;

	private long lastChargeOnTime = -1;

	private long lastChargeOffTime = -1;

	private long lastToBackgroundTime = -1;

	private long lastToForegroundTime = -1;

	/**
	 * Static, so buildLog and reset on all instances exclude each other; a ReentrantLock must be
	 * unlocked by the thread that locked it.
	 */
	private static Lock lock = new ReentrantLock();

	private int serviceOperator = -1;


	public MpsLog() {

	}


	public void setErrType(int errType) {
		this.errType = errType;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setServiceStartTime(long serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}

	public void markServiceStart() {
		this.serviceStartTime = System.currentTimeMillis();
	}

	public void markDnsStart() {
		this.dnsStartTime = System.currentTimeMillis();
	}

	public void markDataEnd() {
		this.dataEndTime = System.currentTimeMillis();
	}

	public void addSendHbTime() {
		sendHbTimes.add(formatTime(System.currentTimeMillis()));
	}

	public void addRecvHbTime() {
		recvHbTimes.add(formatTime(System.currentTimeMillis()));
	}


	public void setNetworkType(String networktype) {
		this.networkType = networktype;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void addCheckTime() {
		checkTimes.add(formatTime(System.currentTimeMillis()));
	}


	/**
	 * Stamps the connect start and records whether the app was in the background, and the screen
	 * off, at that moment. Background counts when a background time exists and either no
	 * foreground time exists or the background came later. For example, background at 5000 and
	 * foreground at 3000 gives 2000 > 0, so true, while equal times give false. The screen flag
	 * follows the same rule with the off and on times.
	 */
	public void updateScreenFlags() {
		connectStartTime = System.currentTimeMillis();

		if ((lastToBackgroundTime != -1 && lastToForegroundTime == -1)
				|| (lastToBackgroundTime != -1 && lastToForegroundTime != -1 && (lastToBackgroundTime - lastToForegroundTime) > 0)) {
			isBackgroundWhenConnect = true;
		} else {
			isBackgroundWhenConnect = false;
		}

		if ((lastScreenOffTime != -1 && lastScreenOnTime == -1)
				|| (lastScreenOffTime != -1 && lastScreenOnTime != -1 && (lastScreenOffTime - lastScreenOnTime) > 0)) {
			isScreenOffWhenConnect = true;
		} else {
			isScreenOffWhenConnect = false;
		}
	}

	public void markConnectEnd() {
		this.connectEndTime = System.currentTimeMillis();
	}


	public void markDataStart() {
		this.dataStartTime = System.currentTimeMillis();
	}


	public void putConnectDns(int time, String dns) {
		if (dnsMap != null) {
			this.dnsMap.put(time, dns);
		}
	}


	public void setLoginIp(String ip) {
		this.loginIp = ip;
	}

	public void putConnectIp(int time, String ip) {
		if (ipMap != null) {
			this.ipMap.put(time, ip);
		}
	}

	/**
	 * Keeps a history of connecting addresses joined by a bar and space, so adding a then b gives
	 * a| b. An empty or null current value is replaced rather than appended to.
	 */
	public void addConnectingIp(String ip) {
		if (TextUtils.isEmpty(connectingIp)) {
			this.connectingIp = ip;
		} else {
			this.connectingIp = connectingIp + "| " + ip;
		}

	}


	public void setLocalIp(String ip) {
		this.localIp = ip;
	}

	public void setRetryTime(int time) {
		this.retryTime = time;
	}

	public void setRetryAttempts(long attempts) {
		this.retryAttempts = attempts;
	}

	public void setReceiveTimeout(boolean isTimeOut) {
		this.receiveTimeout = isTimeOut;
	}


	public boolean isServerBeKilled() {
		return serverBeKilled;
	}

	public void setServerBeKilled(boolean isTempFile) {
		this.serverBeKilled = isTempFile;
	}


	public void setIgnoringBatteryOptimizations(boolean isIgnoringBatteryOptimizations) {
		this.ignoringBatteryOptimizations = isIgnoringBatteryOptimizations;
	}

	public void setHandlerStopped(boolean isStop) {
		this.handlerStopped = isStop;
	}

	public void setSendStartTime(long time) {
		this.sendStartTime = time;
	}

	public void setTimeoutTriggerTime(long time) {
		this.timeoutTriggerTime = time;
	}

	public void setConnectResultCode(int code) {
		this.connectResultCode = code;
	}

	public void setLoginResultCode(int code) {
		this.loginResultCode = code;
	}


	public void markHandlerRetryStart() {
		this.handlerRetryStartTime = System.currentTimeMillis();
	}

	public void markHandlerStop() {
		this.handlerStopTime = System.currentTimeMillis();
	}

	public void markLastScreenOn() {
		lastScreenOnTime = System.currentTimeMillis();
	}

	public void markLastScreenOff() {
		lastScreenOffTime = System.currentTimeMillis();
	}

	public void markChargeOn() {
		lastChargeOnTime = System.currentTimeMillis();
	}

	public void markChargeOff() {
		lastChargeOffTime = System.currentTimeMillis();
	}

	public void markToBackground() {
		lastToBackgroundTime = System.currentTimeMillis();
	}

	public void markToForeground() {
		lastToForegroundTime = System.currentTimeMillis();
	}


	/**
	 * buildLog pairs this with markSocketEnd for the same state to give that stage's socket
	 * duration.
	 */
	public void markSocketBegin(int state) {
		if (state == 1) {
			connectSocketBeginTime = System.currentTimeMillis();
		} else if (state == 2) {
			loginSocketBeginTime = System.currentTimeMillis();
		}

	}

	public void markSocketEnd(int state) {
		if (state == 1) {
			connectSocketEndTime = System.currentTimeMillis();
		} else if (state == 2) {
			loginSocketEndTime = System.currentTimeMillis();
		}
	}

	/**
	 * Version end is measured from socket end, and key end from version end. Calling
	 * markSocketEnd, markVersionEnd and markKeyEnd in that order for one state therefore yields
	 * three chained stage durations.
	 */
	public void markVersionEnd(int state) {
		if (state == 1) {
			connectVersionEndTime = System.currentTimeMillis();
		} else if (state == 2) {
			loginVersionEndTime = System.currentTimeMillis();
		}
	}

	public void markKeyEnd(int state) {
		if (state == 1) {
			connectKeyEndTime = System.currentTimeMillis();
		} else if (state == 2) {
			loginKeyEndTime = System.currentTimeMillis();
		}
	}

	public void setConnectSuccess(boolean isSuccess) {
		connectSuccess = isSuccess ? 1 : 0;
	}


	public void setLoginSuccess(boolean isSuccess) {
		loginSuccess = isSuccess ? 1 : 0;
	}

	public void setEncryptMode(int flag) {
		this.encryptMode = flag;
	}

	public void setProxyFlag(int isProxy) {
		this.proxyFlag = isProxy;
	}


	public void markLoginMsgBegin() {
		this.loginMsgBeginTime = System.currentTimeMillis();
	}

	public void markLoginMsgEnd() {
		this.loginMsgEndTime = System.currentTimeMillis();
	}

	public void markDnsBegin() {
		dnsBeginTime = System.currentTimeMillis();
	}

	public void markDnsEnd() {
		dnsEndTime = System.currentTimeMillis();
	}

	public void markMsgBegin() {
		msgBeginTime = System.currentTimeMillis();
	}

	public void markMsgEnd() {
		msgEndTime = System.currentTimeMillis();
	}


	public void setServiceOperator(int operator) {
		this.serviceOperator = operator;
	}


	/**
	 * Passes serverBeKilled as isFromTemp, so a report flagged this way does not clear the error
	 * fields or per-attempt state for the next report.
	 */
	public JSONObject toJson(Context context) {

		return buildLog(context, isServerBeKilled());

	}


	/**
	 * Builds under the shared lock in this order: ids and device state, then optional fields that
	 * are set, then durations, state changes and heartbeat lists. serverBeKilled is cleared before
	 * the lock is released. Unless isFromTemp is true, errType, errorMsg and the state covered by
	 * reset are cleared afterward.
	 */
	public JSONObject buildLog(Context context, boolean isFromTemp) {
		// Released in the finally below, so an exception while building does not leave the shared
		// lock held.
		lock.lock();

		JSONObject mpsLog = new JSONObject();
		try {

		//AID
		putSafely(mpsLog, "aid", PreferenceUtil.getInstance(context).getAid());
		//gdid
		putSafely(mpsLog, "gdid", PreferenceUtil.getInstance(context).getGdid());
		//appid
		putSafely(mpsLog, "appid", PreferenceUtil.getInstance(context).getAppId());
		putSafely(mpsLog, "uid", PreferenceUtil.getInstance(context).getUid());
		//SDK版本
		putSafely(mpsLog, "sdk_version", "292");
		//渠道号
		putSafely(mpsLog, "from", PreferenceUtil.getInstance(context).getFrom());
		//clientUa
		putSafely(mpsLog, "client_ua", PreferenceUtil.getInstance(context).getAppName());

		// The battery optimization and idle mode flags only exist from Android M, so older devices
		// omit both keys.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			putSafely(mpsLog, "isIgnoringBatteryOptimizations", ignoringBatteryOptimizations);
			deviceIdleMode = PreferenceUtil.getInstance(context).isDeviceIdleMode();
			putSafely(mpsLog, "is_device_idle_mode", deviceIdleMode);
		}

		String strDNSList = "";
		try {
			strDNSList = dnsMap.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Written only when the map has entries, so an empty map, whose toString is {}, adds no
		// key.
		if (dnsMap != null && dnsMap.size() != 0) {
			if (!TextUtils.isEmpty(strDNSList)) {
				//dns列表
				putSafely(mpsLog, "connect_DNS", strDNSList);
			}
		}

		String strIPList = "";
		try {
			strIPList = ipMap.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ipMap != null && ipMap.size() != 0) {
			if (!TextUtils.isEmpty(strIPList)) {
				//IP列表
				putSafely(mpsLog, "connect_ip", strIPList);
			}
		}

		if (!TextUtils.isEmpty(connectingIp)) {
			//Connecting IP
			putSafely(mpsLog, "connecting_ip", connectingIp);
		}

		if (!TextUtils.isEmpty(loginIp)) {
			//Login IP
			putSafely(mpsLog, "login_ip", loginIp);
		}

		if (!TextUtils.isEmpty(localIp)) {
			//Local IP
			putSafely(mpsLog, "local_ip", localIp);
		}

		putSafely(mpsLog, "connect_retry_time", retryTime);
		putSafely(mpsLog, "retry_attempts", retryAttempts);

		// Written even when never set; serviceStartTime then holds 0, so time 0 is formatted.
		putSafely(mpsLog, "service_start_time", formatTime(serviceStartTime));

		if (connectStartTime != -1) {
			putSafely(mpsLog, "connect_start_time", formatTime(connectStartTime));
		}

		if (dataStartTime != -1) {
			putSafely(mpsLog, "data_start_time", formatTime(dataStartTime));

		}

		// Network type is read from the static NetworkInfo2.netType, not from the networkType
		// field that setNetworkType fills.
		putSafely(mpsLog, "network_type", NetworkInfo2.netType.toString());

		putSafely(mpsLog, "error_msg", errorMsg);

		if (sendStartTime != -1) {
			putSafely(mpsLog, "send_start_time", formatTime(sendStartTime));
		}

		putSafely(mpsLog, "err_type", errType);

		// error_time is the moment the report is built, not when the error happened.
		putSafely(mpsLog, "error_time", formatTime(System.currentTimeMillis()));

		putSafely(mpsLog, "org_type", orgType);


		// The timeout and handler-stop details are written only while their flag is set; their
		// times are formatted then even if still -1.
		if (receiveTimeout) {
			putSafely(mpsLog, "is_receive_timeout", receiveTimeout);
			putSafely(mpsLog, "timeout_trigger_time", formatTime(timeoutTriggerTime));
		}


		if (handlerStopped) {
			putSafely(mpsLog, "is_handler_stop", handlerStopped);
			putSafely(mpsLog, "handler_retry_start_time", formatTime(handlerRetryStartTime));
			putSafely(mpsLog, "handler_stop_time", formatTime(handlerStopTime));
		}


		// Each duration needs both ends set and a positive difference. For example, connect start
		// 1000 and end 1250 give connect_duration 250, while an end at or before the start writes
		// nothing.
		if ((connectEndTime - connectStartTime) > 0 && connectEndTime != -1 && connectStartTime != -1) {
			putSafely(mpsLog, "connect_duration", connectEndTime - connectStartTime);
		}

		// login_duration spans from connect end to data start, so both markConnectEnd and
		// markDataStart must have run for this attempt.
		if ((dataStartTime - connectEndTime) > 0 && dataStartTime != -1 && connectEndTime != -1) {
			putSafely(mpsLog, "login_duration", dataStartTime - connectEndTime);
		}

		if ((dataEndTime - dataStartTime) > 0 && dataEndTime != -1 && dataStartTime != -1) {
			putSafely(mpsLog, "data_duration", dataEndTime - dataStartTime);
		}

		if (encryptMode != -1) {
			//加密模式
			putSafely(mpsLog, "encrypt_mode", encryptMode);
		}

		if (proxyFlag != -1) {
			//是否为代理
			putSafely(mpsLog, "is_proxy", proxyFlag);
		}

		if ((connectSocketEndTime - connectSocketBeginTime) > 0 && connectSocketBeginTime != -1 && connectSocketEndTime != -1) {
			//建连socket花费的时间
			putSafely(mpsLog, "connect_state_socket_duration", connectSocketEndTime - connectSocketBeginTime);
		}

		if ((connectVersionEndTime - connectSocketEndTime) > 0 && connectVersionEndTime != -1 && connectSocketEndTime != -1) {
			//建连Version花费的时间
			putSafely(mpsLog, "connect_state_version_duration", connectVersionEndTime - connectSocketEndTime);
		}

		if ((connectKeyEndTime - connectVersionEndTime) > 0 && connectKeyEndTime != -1 && connectVersionEndTime != -1) {
			//建连Key花费的时间
			putSafely(mpsLog, "connect_state_key_duration", connectKeyEndTime - connectVersionEndTime);
		}


		if ((dnsEndTime - dnsBeginTime) > 0 && dnsEndTime != -1 && dnsBeginTime != -1) {
			putSafely(mpsLog, "dns_duration", dnsEndTime - dnsBeginTime);
		}

		if ((msgEndTime - msgBeginTime) > 0 && msgBeginTime != -1 && msgEndTime != -1) {
			putSafely(mpsLog, "connect_msg_duration", msgEndTime - msgBeginTime);
		}


		if ((loginSocketEndTime - loginSocketBeginTime) > 0 && loginSocketBeginTime != -1 && loginSocketEndTime != -1) {
			putSafely(mpsLog, "login_state_socket_duration", loginSocketEndTime - loginSocketBeginTime);
		}

		if ((loginVersionEndTime - loginSocketEndTime) > 0 && loginVersionEndTime != -1 && loginSocketEndTime != -1) {
			putSafely(mpsLog, "login_state_version_duration", loginVersionEndTime - loginSocketEndTime);
		}

		if ((loginKeyEndTime - loginVersionEndTime) > 0 && loginKeyEndTime != -1 && loginVersionEndTime != -1) {
			putSafely(mpsLog, "login_state_key_duration", loginKeyEndTime - loginVersionEndTime);
		}

		if ((loginMsgEndTime - loginMsgBeginTime) > 0 && loginMsgBeginTime != -1 && loginMsgEndTime != -1) {
			putSafely(mpsLog, "login_msg_duration", loginMsgEndTime - loginMsgBeginTime);
		}

		if (connectSuccess != -1) {
			//连接是否成功
			putSafely(mpsLog, "is_connect_success", connectSuccess);
		}

		if (loginSuccess != -1) {
			//登录是否成功
			putSafely(mpsLog, "is_login_success", loginSuccess);
		}

		if (serviceOperator != -1) {
			//服务商类型
			putSafely(mpsLog, "service_operator", serviceOperator);
		}

		if (connectResultCode != -1) {
			//连接结果返回Code
			putSafely(mpsLog, "connect_result_code", connectResultCode);
		}

		if (loginResultCode != -1) {
			//登录结果返回Code
			putSafely(mpsLog, "login_result_code", loginResultCode);
		}


		putSafely(mpsLog, "is_background_when_connect", isBackgroundWhenConnect);
		putSafely(mpsLog, "is_screen_off_when_connect", isScreenOffWhenConnect);

		if (lastScreenOnTime != -1) {
			putSafely(mpsLog, "last_screen_on_time", formatTime(lastScreenOnTime));
		}


		if (lastScreenOffTime != -1) {
			putSafely(mpsLog, "last_screen_off_time", formatTime(lastScreenOffTime));

			// Added only when the screen went off after it last came on; for example, off at 10000
			// and a build at 16000 give 6000 ms since screen off.
			if (lastScreenOnTime != -1 && ((lastScreenOffTime - lastScreenOnTime) > 0)) {
				putSafely(mpsLog, "duration_after_screen_off", System.currentTimeMillis() - lastScreenOffTime);
			}

		}


		if (lastChargeOnTime != -1) {
			putSafely(mpsLog, "last_charge_on_time", formatTime(lastChargeOnTime));
		}


		if (lastChargeOffTime != -1) {
			putSafely(mpsLog, "last_charge_off_time", formatTime(lastChargeOffTime));
		}

		if (lastToBackgroundTime != -1) {
			putSafely(mpsLog, "last_to_background_time", formatTime(lastToBackgroundTime));

			if (lastToForegroundTime != -1 && ((lastToBackgroundTime - lastToForegroundTime) > 0)) {
				putSafely(mpsLog, "duration_after_to_background", System.currentTimeMillis() - lastToBackgroundTime);
			}
		}

		if (lastToForegroundTime != -1) {
			putSafely(mpsLog, "last_to_forth_time", formatTime(lastToForegroundTime));
		}

		// For a killed-service report, server_duration runs from service start to now, and
		// data_duration is overwritten with the time from data start to now.
		if (serverBeKilled) {
			putSafely(mpsLog, "is_server_be_killed", serverBeKilled);
			putSafely(mpsLog, "server_duration", System.currentTimeMillis() - serviceStartTime);

			if (dataStartTime != -1) {
				putSafely(mpsLog, "data_duration", System.currentTimeMillis() - dataStartTime);
			}
		}


		if (sendHbTimes.size() > 0) {
			JSONArray array = new JSONArray();

			for (int i = 0; i < sendHbTimes.size(); i++) {
				array.put(sendHbTimes.get(i));
			}

			putSafely(mpsLog, "send_hb_time_list", array);
		}

		if (recvHbTimes.size() > 0) {
			JSONArray array = new JSONArray();

			for (int i = 0; i < recvHbTimes.size(); i++) {
				array.put(recvHbTimes.get(i));
			}

			putSafely(mpsLog, "rev_hb_time_list", array);
		}


		if (checkTimes.size() > 0) {
			JSONArray array = new JSONArray();

			for (int i = 0; i < checkTimes.size(); i++) {
				array.put(checkTimes.get(i));
			}

			putSafely(mpsLog, "check_time_list", array);
		}


		// Cleared inside the lock, so a later build reports the kill only if
		// setServerBeKilled(true) is called again.
		serverBeKilled = false;
		} finally {
			lock.unlock();
		}

		// Runs after the lock is released; reset takes the lock again itself, while errType and
		// errorMsg are written without it.
		if (!isFromTemp) {
			errType = 0;
			errorMsg = "";

			reset();

		}

		return mpsLog;
	}


	/**
	 * Under the lock, returns per-attempt values to -1, empty or zero. Ids, serviceStartTime,
	 * retryAttempts, the error fields, orgType, the screen, charge and app-state times and the two
	 * connect-time flags keep their values and carry into the next report.
	 */
	public void reset() {
		lock.lock();
		sendHbTimes.clear();
		recvHbTimes.clear();
		checkTimes.clear();
		extraInfo = "";
		connectingIp = "";
		loginIp = "";
		localIp = "";
		receiveTimeout = false;
		handlerStopped = false;
		handlerRetryStartTime = -1;
		handlerStopTime = -1;
		connectStartTime = -1;
		connectEndTime = -1;
		dataStartTime = -1;
		dataEndTime = -1;
		sendStartTime = -1;
		proxyFlag = -1;
		encryptMode = -1;
		connectSocketBeginTime = -1;
		connectSocketEndTime = -1;
		connectVersionEndTime = -1;
		connectKeyEndTime = -1;
		dnsBeginTime = -1;
		dnsEndTime = -1;

		msgBeginTime = -1;
		msgEndTime = -1;

		loginSocketBeginTime = -1;
		loginSocketEndTime = -1;
		loginVersionEndTime = -1;
		loginKeyEndTime = -1;
		loginMsgBeginTime = -1;
		loginMsgEndTime = -1;

		timeoutTriggerTime = -1;

		connectSuccess = -1;
		loginSuccess = -1;

		serviceOperator = -1;
		retryTime = 0;

		connectResultCode = -1;
		loginResultCode = -1;

		dnsMap.clear();
		ipMap.clear();
		lock.unlock();
	}


	/**
	 * putOpt does nothing when the key or value is null, so a null value leaves the key out. A
	 * JSONException, such as for a non-finite number, is logged instead of thrown, and that key is
	 * also left out.
	 */
	private void putSafely(JSONObject obj, String key, Object value) {
		try {
			obj.putOpt(key, value);
		} catch (JSONException e) {
			Log.e("MPSLog", "safePut", e);
		}
	}

	private void putSafely(JSONObject obj, String key, String value) {
		try {
			obj.putOpt(key, value);
		} catch (JSONException e) {
			Log.e("MPSLog", "safePut", e);
		}
	}

	/**
	 * Formats epoch milliseconds with the milliseconds after a colon, so a moment 42 ms after
	 * 12:30:05 comes out as 12:30:05:042 after the date.
	 */
	private String formatTime(long time) {
		String date = DateFormatCache.formatDate(new Date(time), "yyyy-MM-dd HH:mm:ss:SSS");
		return date;

	}
}
