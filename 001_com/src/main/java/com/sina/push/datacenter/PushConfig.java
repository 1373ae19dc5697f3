package com.sina.push.datacenter;

/**
 * Holds in-memory push state. -1 marks unset numeric fields, and null marks unset strings.
 */
public class PushConfig {
	/**
	 * Shared static defaults that affect every instance.
	 */
	public static long defaultTimeout = 6000L;
	public static boolean debugEnabled = false;
	public static boolean testModeEnabled = false;
	private String channelWm = null;
	private String from = null;
	private String lang = null;
	private String aid = null;
	private String gsid = null;
	private String gwid = null;
	private String uid = null;
	private String appid = null;
	private String gdid = null;
	private String channelid = null;
	/**
	 * Unset until assigned; getChannelTypeOf gives the mapping from channel id.
	 */
	private int channelType = -1;
	private boolean pushEnabled = true;
	private int normalLoggable = -1;
	private String packageName = null;
	private String clientUa = null;
	private String serviceAction = null;
	private String serviceAction2 = null;
	private String deviceSerial = null;
	private String mac = null;
	private int canPushFlag = -1;
	private int commandLoggable = -1;
	private int commandLoggableLevel = -1;
	private String emptyString = "";
	private String appVersion = null;
	private boolean proxy = false;
	private int netStatus = -1;
	private String uuid = null;
	private long mpsDuration = -1;
	// 默认为-1
	private int orgType = -1;
	private long pushStartAnchor = -1;
	private long pushLastActiveTime = -1;
	private long inactiveAnchor = -1;
	private boolean soundAndVibrateAvailable = true;
	private boolean unicomProxyEnabled = false;
	/**
	 * -1 means not yet initialized.
	 */
	private int initialized = -1;
	private long mpsConnectStartTime = -1;
	private boolean alarmFlag = false;
	private long mpsLastConnectTime = -1;
	private boolean alarmWakeup = true;
	private long inActiveTimeout = -1;
	private long screenOffInActiveTimeout = -1;
	private boolean autoReconnect = true;
	private long customHeartbeatInterval = -1;
	/**
	 * The screen and foreground timestamps start at construction time, not -1, so elapsed-time
	 * checks are never computed against an unset value.
	 */
	private long lastScreenOnTime = System.currentTimeMillis();
	private long lastScreenOffTime = System.currentTimeMillis();
	private long lastToBackTime = System.currentTimeMillis();
	private long lastToForthTime = System.currentTimeMillis();
	private boolean background = false;//是否在后台
	private boolean screenOff = false;//false:屏幕亮，true:屏幕息屏
	private boolean gdidRegisterSuccess = false;// gdid是否注册成功
	private long lastGdidRegisterSuccessTime = -1;
	private boolean smartHeartbeatEnabled = false;
	private String registrationId = null;
	private String lockSchemeData = null;
	private boolean compatMode = false;
	// reserved
	@SuppressWarnings("unused")
	private boolean reserved = false;

	public int getNetStatus() {
		return netStatus;
	}

	public void setNetStatus(int netStatus) {
		this.netStatus = netStatus;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Only "1104" maps to 1. Every other id, including "1004", null and unknown ids, maps to 0.
	 */
	public static int getChannelTypeOf(String channelid) {
		if ("1004".equals(channelid)) {
			return 0;
		} else if ("1104".equals(channelid)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * @return the gdid
	 */
	public String getGdid() {
		return gdid;
	}

	/**
	 * @param gdid
	 *            the gdid to set
	 */
	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	/**
	 * @return the wm
	 */
	public String getChannelWm() {
		return channelWm;
	}

	/**
	 * @param wm
	 *            the wm to set
	 */
	public void setChannelWm(String wm) {
		this.channelWm = wm;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @param from
	 *            the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * @param lang
	 *            the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * @return the aid
	 */
	public String getAid() {
		return aid;
	}

	/**
	 * @param aid
	 *            the aid to set
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * @return the gwid
	 */
	public String getGwid() {
		return gwid;
	}

	/**
	 * @param gwid
	 *            the gwid to set
	 */
	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	/**
	 * @return the gsid
	 */
	public String getGsid() {
		return gsid;
	}

	/**
	 * @param gsid
	 *            the gsid to set
	 */
	public void setGsid(String gsid) {
		this.gsid = gsid;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the appid
	 */
	public String getAppid() {
		return appid;
	}

	/**
	 * @param appid
	 *            the appid to set
	 */
	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * @return the channelid
	 */
	public String getChannelid() {
		return channelid;
	}

	/**
	 * @param channelid
	 *            the channelid to set
	 */
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	/**
	 * @return the channelType
	 */
	public int getChannelType() {
		return channelType;
	}

	/**
	 * @param channelType
	 *            the channelType to set
	 */
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	/**
	 * @return the pushEnabled
	 */
	public boolean isPushEnabled() {
		return pushEnabled;
	}

	/**
	 * @param pushEnabled
	 *            the pushEnabled to set
	 */
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	/**
	 * @return the normalLoggable
	 */
	public int getNormalLoggable() {
		return normalLoggable;
	}

	/**
	 * @param normalLoggable
	 *            the normalLoggable to set
	 */
	public void setNormalLoggable(int normalLoggable) {
		this.normalLoggable = normalLoggable;
	}

	/**
	 * @return the commandLoggable
	 */
	public int getCommandLoggable() {
		return commandLoggable;
	}

	/**
	 * @param commandLoggable
	 *            the commandLoggable to set
	 */
	public void setCommandLoggable(int commandLoggable) {
		this.commandLoggable = commandLoggable;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param packageName
	 *            the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @return the clientua
	 */
	public String getClientUa() {
		return clientUa;
	}

	/**
	 * @param clientua
	 *            the clientua to set
	 */
	public void setClientUa(String clientua) {
		this.clientUa = clientua;
	}

	/**
	 * @return the serviceAction
	 */
	public String getServiceAction() {
		return serviceAction;
	}

	/**
	 * @param serviceAction
	 *            the serviceAction to set
	 */
	public void setServiceAction(String serviceAction) {
		this.serviceAction = serviceAction;
	}

	/**
	 * @return the deviceSerial
	 */
	public String getDeviceSerial() {
		return deviceSerial;
	}

	/**
	 * @param deviceSerial
	 *            the deviceSerial to set
	 */
	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	/**
	 * @return the mac
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * @param mac
	 *            the mac to set
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * @return the canPush
	 */
	public int getCanPush() {
		return canPushFlag;
	}

	/**
	 * @param canPush
	 *            the canPush to set
	 */
	public void setCanPush(int canPush) {
		this.canPushFlag = canPush;
	}

	/**
	 * @return the isAlreadyInit
	 */
	public int getInitialized() {
		return initialized;
	}

	/**
	 * @param isAlreadyInit
	 *            the isAlreadyInit to set
	 */
	public void setInitialized(int isAlreadyInit) {
		this.initialized = isAlreadyInit;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @param mpsDuration
	 *            the mpsDuration to set
	 */
	public void setMpsDuration(long mpsDuration) {
		// Only a setter exists, so the stored duration cannot be read back through this class.
		this.mpsDuration = mpsDuration;
	}

	/**
	 * @return the orgType
	 */
	public int getOrgType() {
		return orgType;
	}

	/**
	 * @param orgType
	 *            the orgType to set
	 */
	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}

	/**
	 * @return the pushStartAnchor
	 */
	public long getPushStartAnchor() {
		return pushStartAnchor;
	}

	/**
	 * @param pushStartAnchor
	 *            the pushStartAnchor to set
	 */
	public void setPushStartAnchor(long pushStartAnchor) {
		this.pushStartAnchor = pushStartAnchor;
	}

	/**
	 * @return the pushLastActiveTime
	 */
	public long getPushLastActiveTime() {
		return pushLastActiveTime;
	}

	/**
	 * @param pushLastActiveTime
	 *            the pushLastActiveTime to set
	 */
	public void setPushLastActiveTime(long pushLastActiveTime) {
		this.pushLastActiveTime = pushLastActiveTime;
	}

	/**
	 * @return the lastActiveTime
	 */
	public long getLastActiveTime() {
		// Aliases pushLastActiveTime, so both getters return the same value and both setters
		// overwrite it.
		return pushLastActiveTime;
	}

	/**
	 * @param lastActiveTime
	 *            the lastActiveTime to set
	 */
	public void setLastActiveTime(long lastActiveTime) {
		// Shares pushLastActiveTime with setPushLastActiveTime, so the last call to either one
		// wins.
		this.pushLastActiveTime = lastActiveTime;
	}

	/**
	 * @return the isSoundAndVibrateAvailable
	 */
	public boolean isSoundAndVibrateAvailable() {
		return soundAndVibrateAvailable;
	}

	/**
	 * @param isSoundAndVibrateAvailable
	 *            the isSoundAndVibrateAvailable to set
	 */
	public void setSoundAndVibrateAvailable(boolean isSoundAndVibrateAvailable) {
		this.soundAndVibrateAvailable = isSoundAndVibrateAvailable;
	}

	/**
	 * @return the isUnicomProxyEnabled
	 */
	public boolean isUnicomProxyEnabled() {
		return unicomProxyEnabled;
	}

	/**
	 * @param isUnicomProxyEnabled
	 *            the isUnicomProxyEnabled to set
	 */
	public void setUnicomProxyEnabled(boolean isUnicomProxyEnabled) {
		this.unicomProxyEnabled = isUnicomProxyEnabled;
	}

	/**
	 * @return the mpsConnectStartTime
	 */
	public long getMpsConnectStartTime() {
		return mpsConnectStartTime;
	}

	/**
	 * @param mpsConnectStartTime
	 *            the mpsConnectStartTime to set
	 */
	public void setMpsConnectStartTime(long mpsConnectStartTime) {
		this.mpsConnectStartTime = mpsConnectStartTime;
	}

	/**
	 * @return the mpsLastConnectTime
	 */
	public long getMpsLastConnectTime() {
		return mpsLastConnectTime;
	}

	/**
	 * @param mpsLastConnectTime
	 *            the mpsLastConnectTime to set
	 */
	public void setMpsLastConnectTime(long mpsLastConnectTime) {
		this.mpsLastConnectTime = mpsLastConnectTime;
	}

	/**
	 * @return the isAlarmWakeup
	 */
	public boolean isAlarmWakeup() {
		return alarmWakeup;
	}

	/**
	 * @param isAlarmWakeup
	 *            the isAlarmWakeup to set
	 */
	public void setAlarmWakeup(boolean isAlarmWakeup) {
		this.alarmWakeup = isAlarmWakeup;
	}

	/**
	 * @return the inActiveTimeout
	 */
	public long getInActiveTimeout() {
		return inActiveTimeout;
	}

	/**
	 * @param inActiveTimeout
	 *            the inActiveTimeout to set
	 */
	public void setInActiveTimeout(long inActiveTimeout) {
		this.inActiveTimeout = inActiveTimeout;
	}

	/**
	 * @return the isAutoReconnect
	 */
	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	/**
	 * @param isAutoReconnect
	 *            the isAutoReconnect to set
	 */
	public void setAutoReconnect(boolean isAutoReconnect) {
		this.autoReconnect = isAutoReconnect;
	}

	/**
	 * @return the customHeartbeatInterval
	 */
	public long getCustomHeartbeatInterval() {
		return customHeartbeatInterval;
	}

	/**
	 * @param customHeartbeatInterval
	 *            the customHeartbeatInterval to set
	 */
	public void setCustomHeartbeatInterval(long customHeartbeatInterval) {
		this.customHeartbeatInterval = customHeartbeatInterval;
	}

	/**
	 * @return the lastScreenOffTime
	 */
	public long getLastScreenOffTime() {
		return lastScreenOffTime;
	}

	/**
	 * @param lastScreenOffTime
	 *            the lastScreenOffTime to set
	 */
	public void setLastScreenOffTime(long lastScreenOffTime) {
		this.lastScreenOffTime = lastScreenOffTime;
	}

	/**
	 * @param lastScreenOnTime
	 *            the lastScreenOnTime to set
	 */
	public void setLastScreenOnTime(long lastScreenOnTime) {
		// There is no getter, so lastScreenOnTime is write-only here.
		this.lastScreenOnTime = lastScreenOnTime;
	}

	/**
	 * @return the lastToBackTime
	 */
	public long getLastToBackTime() {
		return lastToBackTime;
	}

	/**
	 * @param lastToBackTime
	 *            the lastToBackTime to set
	 */
	public void setLastToBackTime(long lastToBackTime) {
		this.lastToBackTime = lastToBackTime;
	}

	/**
	 * @param lastToForthTime
	 *            the lastToForthTime to set
	 */
	public void setLastToForthTime(long lastToForthTime) {
		// There is no getter, so lastToForthTime is write-only here.
		this.lastToForthTime = lastToForthTime;
	}

	/**
	 * @return the isBackground
	 */
	public boolean isBackground() {
		return background;
	}

	/**
	 * @param isBackground
	 *            the isBackground to set
	 */
	public void setBackground(boolean isBackground) {
		this.background = isBackground;
	}

	/**
	 * @return the isScreenOff
	 */
	public boolean isScreenOff() {
		return screenOff;
	}

	/**
	 * @param isScreenOff
	 *            the isScreenOff to set
	 */
	public void setScreenOff(boolean isScreenOff) {
		this.screenOff = isScreenOff;
	}

	/**
	 * @return the screenOffInActiveTimeout
	 */
	public long getScreenOffInActiveTimeout() {
		return screenOffInActiveTimeout;
	}

	/**
	 * @param screenOffInActiveTimeout
	 *            the screenOffInActiveTimeout to set
	 */
	public void setScreenOffInActiveTimeout(long screenOffInActiveTimeout) {
		this.screenOffInActiveTimeout = screenOffInActiveTimeout;
	}

	/**
	 * @return the gdidRegisterSuccess
	 */
	public boolean isGdidRegisterSuccess() {
		return gdidRegisterSuccess;
	}

	/**
	 * @param isGdidRegisterSuccess
	 *            the gdidRegisterSuccess to set
	 */
	public void setGdidRegisterSuccess(boolean isGdidRegisterSuccess) {
		this.gdidRegisterSuccess = isGdidRegisterSuccess;
	}

	/**
	 * @return the smartHeartbeatEnabled
	 */
	public boolean isSmartHeartbeatEnabled() {
		return smartHeartbeatEnabled;
	}

	/**
	 * @param smartHeartbeatEnabled
	 *            the smartHeartbeatEnabled to set
	 */
	public void setSmartHeartbeatEnabled(boolean smartHeartbeatEnabled) {
		this.smartHeartbeatEnabled = smartHeartbeatEnabled;
	}

	/**
	 * @return the lockSchemeData
	 */
	public String getLockSchemeData() {
		return lockSchemeData;
	}

	/**
	 * @param lockSchemeData
	 *            the lockSchemeData to set
	 */
	public void setLockSchemeData(String lockSchemeData) {
		this.lockSchemeData = lockSchemeData;
	}

	/**
	 * @return the lastGdidRegisterSuccessTime
	 */
	public long getLastGdidRegisterSuccessTime() {
		return lastGdidRegisterSuccessTime;
	}

	/**
	 * @param lastGdidRegisterSuccessTime
	 *            the lastGdidRegisterSuccessTime to set
	 */
	public void setLastGdidRegisterSuccessTime(long lastGdidRegisterSuccessTime) {
		this.lastGdidRegisterSuccessTime = lastGdidRegisterSuccessTime;
	}

	/**
	 * @return the registrationId
	 */
	public String getRegistrationId() {
		return registrationId;
	}

	/**
	 * @param registrationId
	 *            the registrationId to set
	 */
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
}
