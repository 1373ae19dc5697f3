/*
 * Holds app-wide shared values as public static fields: storage paths, action strings, date
 * patterns, sizes, timeouts, base addresses, switches and keys. Most fields are not final, so any
 * code can reassign them at run time. Fields built from others, such as the directory paths, the
 * page addresses ending in a code and ENCRYPT_KEY_ALIAS, take their value once, at class
 * initialization, from whatever the source fields held then. Fields are initialized in the order
 * written, so a built field must stay below the fields it reads.
 */
package com.sina.weibochaohua.sdk.utils;

public class Constants {

    /** Debug switch: error dialogs show the internal error details. Off in a release. */
    public static final boolean SHOW_INTERNAL_ERROR = false;

    /**
     * Has no initializer, so it stays null until some code assigns it; readers must cope with
     * null.
     */
    public static String FALLBACK_TEXT;
	public static String USER_AGENT = "Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.1.4) Gecko/20091111 Gentoo Firefox/3.5.4";
	/**
	 * 200 and 206 are the HTTP status codes for OK and Partial Content; a server answers 206 to a
	 * request that asked for a byte range.
	 */
	public static int HTTP_OK_CODE = 200;
	public static int HTTP_PARTIAL_CODE = 206;
    /**
     * Starts and ends with a slash, so appending a name needs no separator. Changing this
     * initializer moves DATABASE_DIR and the other paths built from it or from BASE_DIR, but not
     * the paths spelled out in full further down, such as LOG_DIR.
     */
    public static String ROOT_DIR = "/sina/weibo/";

	/**
	 * Copies ROOT_DIR's value at class initialization; reassigning ROOT_DIR later changes neither
	 * this field nor the paths built below.
	 */
	public static String BASE_DIR = ROOT_DIR;
	/**
	 * Among the paths built here only this one keeps a trailing slash. The others end in their
	 * last name (DOWNLOAD_DIR ends in download with no slash), so a separator is needed before a
	 * file name.
	 */
	public static String DATABASE_DIR = ROOT_DIR + ".database/";
    public static String VIP_EMOTION_DIR = ROOT_DIR + ".vipemotion";
    public static String DOWNLOAD_DIR = ROOT_DIR + "download";
    /**
     * Built from BASE_DIR rather than ROOT_DIR; both hold the same text at initialization, so the
     * result differs only if BASE_DIR's initializer changes.
     */
    public static String PRENEW_DIR = BASE_DIR + ".prenew";
    public static String PORTRAIT_NEW_DIR = BASE_DIR + ".portraitnew";
    public static String INTEREST_DIR = BASE_DIR + ".interest";
    public static String WEIBO_PIC_NEW_DIR = BASE_DIR + ".weibo_pic_new";
    public static String LIST_ITEM_BG_DIR = BASE_DIR + ".listitembg";
    
	/**
	 * These repeat the prefix literally instead of using ROOT_DIR, and unlike the built paths
	 * above each ends with a slash.
	 */
	public static String LOCATION_ICON_DIR = "/sina/weibo/.locationicon/";
	public static String WEIBO_CHAT_DIR = "/sina/weibo/.weibo_chat/";
	public static String LOG_DIR = "/sina/weibo/.log/";
	public static String PRE_DIR = "/sina/weibo/pre/";
	public static String PORTRAIT_DIR = "/sina/weibo/portrait/";
	public static String APP_KEY = "YOUR_APP_KEY";
	public static String DEVICE_MODEL = "HTC Wildfire";
	/**
	 * Four ascending sizes, 128, 176, 240 and 320, with steps of 48, 64 and 80.
	 */
	public static int ICON_SIZE_SMALL = 128;
	public static int ICON_SIZE_MEDIUM = 176;
	public static int ICON_SIZE_LARGE = 240;
	public static int ICON_SIZE_XLARGE = 320;
	public static int IMAGE_MAX_WIDTH = 690;
	public static int MODE_NORMAL = 0;
	public static int MODE_ALT = 1;
	public static String SCHEME_NAME = "weibo";
	/**
	 * Read as java.text.SimpleDateFormat patterns, single letters such as M and d print without a
	 * leading zero while MM and dd pad to two digits. For month 3, day 5 at 09:07,
	 * DATE_FORMAT_MD_HM gives 3-5 09:07 and DATE_FORMAT_MD_HM_PADDED gives 03-05 09:07.
	 */
	public static String DATE_FORMAT_MD_HM = "M-d HH:mm";
	public static String TIME_FORMAT_HM = "HH:mm";
	/**
	 * In the same notation yyyy prints the full year and yy only its last two digits, so the SHORT
	 * and YY variants are two characters narrower.
	 */
	public static String DATE_FORMAT_YMD_HM = "yyyy-M-d HH:mm";
	public static String DATE_FORMAT_SHORT_YMD_HM = "yy-M-d HH:mm";
	public static String DATE_FORMAT_YY_MM_DD_HM = "yy-MM-dd HH:mm";
	public static String DATE_FORMAT_MD_HM_PADDED = "MM-dd HH:mm";
	public static String DATE_FORMAT_MD = "M-d";
	public static String DATE_FORMAT_SHORT_YMD = "yy-M-d";
	public static String DATETIME_FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
	public static String DATETIME_FORMAT_MILLIS = "yyyy-MM-dd HH:mm:ss.sss";
	public static String DATE_FORMAT_YMD = "yyyy-MM-dd";
	/**
	 * Uses kk, which in SimpleDateFormat counts hours 1 to 24, so midnight prints as 24 where the
	 * HH patterns above print 00.
	 */
	public static String TIME_FORMAT_KK = "MM-dd kk:mm:ss";
	public static int PAGE_SIZE_LARGE = 300;
	/**
	 * MAX_TEXT_LENGTH and MAX_TEXT_LENGTH_ALT are separate fields that both start at 140;
	 * reassigning one leaves the other unchanged.
	 */
	public static int MAX_TEXT_LENGTH = 140;
	public static int PAGE_SIZE_SMALL = 10;
	public static int PAGE_SIZE_MEDIUM = 50;
    public static int PAGE_SIZE_TINY = 25;
    public static int PAGE_SIZE_MINI = 20;
	/**
	 * CLIENT_ID_2 is appended to four of the final page addresses below at class initialization;
	 * reassigning it afterwards does not change them.
	 */
	public static String CLIENT_ID_1 = "1642537045";
	public static String CLIENT_ID_2 = "1087395010";
	public static String EMPTY_TEXT = "";
	public static String PARTNER_CODE = "4260_0001";
	public static String CHANNEL_CODE = "3333_1001";
	public static String SOURCE_CODE = "63";
	public static String SECRET_KEY_SHORT = "YOUR_SECRET_KEY";
	public static String APP_SECRET = "YOUR_APP_SECRET";
	public static String SIGN_KEY = "114ECD6B8B57D7D3";
	public static String ENCRYPT_KEY_LONG = "2A77DFC515A569CBB792F381791A632ADD2B8582CD0693D3AC2B72B4AD402B8BBFF37F111235C084";
	public static String ENCRYPT_KEY = "CEB2D83F845AC4B0711F519C492C3E9B";
	public static String SIGN_KEY_LONG = "25DFC5DA4EAEE556011A6F474A85CCC87897C3B3D04F677DF51AF47327068637387467B7882D613D";
	public static String TYPE_ONE = "1";
	public static String TYPE_TWO = "2";
	public static String TYPE_EIGHT = "8";
	/**
	 * The three timeout values double at each step: 30000, 60000, 120000.
	 */
	public static int TIMEOUT_SHORT_MS = 30000;
	public static int TIMEOUT_MS = 60000;
	public static int TIMEOUT_LONG_MS = 120000;
	/**
	 * 8192 is 2 to the 13th power, i.e. 8 KiB when used as a byte count.
	 */
	public static int BUFFER_SIZE = 8192;
	public static String SERVICE_NUMBER_A = "1060000001";
	public static String SERVICE_NUMBER_B = "1060000002";
	public static String PHONE_NUMBER_A = "13000000000";
	public static String PHONE_NUMBER_B = "13000000000";

	/**
	 * When used as Intent actions these strings must match the receiving filter character for
	 * character. Two prefixes are in use, one with and one without a leading com. segment, so
	 * neither group can be renamed to the other without changing every sender and receiver.
	 */
	public static String ACTION_UPDATE_HOME = "sina.weibo.action.UPDATEHOME";
	public static String ACTION_UPDATE_COMMENT = "sina.weibo.action.UPDATECOMMENT";
	public static String ACTION_UPDATE_MESSAGE = "sina.weibo.action.UPDATEMESSAGE";
	public static String ACTION_UPDATE_AT = "sina.weibo.action.UPDATEAT";
	public static String ACTION_UPDATE_FANS = "sina.weibo.action.UPDATEFANS";
	public static String ACTION_UPDATE_NOTICE = "sina.weibo.action.UPDATENOTICE";
	public static String ACTION_UPDATE_MESSAGE_FLOW = "sina.weibo.action.UPDATEMESSAGEFLOW";
	public static String ACTION_UPDATED = "sina.weibo.action.UPDATED";
	public static String ACTION_BACKGROUND = "sina.weibo.action.BACKGROUND";
	public static String ACTION_REMIND_SETTING_CHANGED = "sina.weibo.action.WEIBO_REMIND_SETTING_CHANGED";
	public static String ACTION_REMIND_STRANGER_SETTING_CHANGED = "sina.weibo.action.WEIBO_REMIND_STRANGER_SETTING_CHANGED";
	public static String ACTION_NOTICE_SETTING_CHANGED = "sina.weibo.action.WEIBO_NOTICE_SETTING_CHANGED";
	public static String ACTION_INNER_REMIND_SETTING_CHANGED = "sina.weibo.action.INNER_REMIND_SETTING_CHANGED";
	public static String ACTION_COMMENT_NEW = "com.sina.weibo.action.COMMENTNEW";
	public static String ACTION_AT_NEW = "com.sina.weibo.action.ATNEW";
	public static String ACTION_MESSAGE_NEW = "com.sina.weibo.action.MESSAGENEW";
	public static String ACTION_FANS_NEW = "com.sina.weibo.action.FANSNEW";
	public static String ACTION_SWITCH_USER_DONE = "sina.weibo.action.SWITCHUSERDONE";
	public static String ACTION_SWITCH_USER_CANCELLED = "sina.weibo.action.SWITCHUSERCANCELLED";
	public static String ACTION_NO_USER = "sina.weibo.action.NOUSER";
	public static String ACTION_SWITCH_MODE = "com.sina.weibo.action.SWITCHMODE";
	public static String ACTION_SWITCHUSER_ON_STACK_TOP = "com.sina.weibo.action.switchuser_activity_on_stack_top";
	public static String ACTION_GO_BACK_TO_HOME = "com.sina.weibo.action.go_back_to_home";
	public static String ACTION_GO_BACK_TO_MAINTAB = "com.sina.weibo.action.go_back_to_maintab";
	public static String ACTION_NICKNAME_CHANGED = "com.sina.weibo.action.NICKNAMECHANGED";
	public static String ACTION_REMARK_CHANGED = "com.sina.weibo.action.REMARKCHANGED";
	public static String ACTION_SKIN_CHANGED = "com.sina.weibo.action.SKINCHANGED";
	public static String ACTION_SCREEN_ORIENTATION_CHANGED = "com.sina.weibo.action.SCREENOREINTATIONCHANGED";
	public static String ACTION_LOAD_JAVASCRIPT = "com.sina.weibo.action.LOADJAVASCRIPT";
	public static String ACTION_NETWORK_ANALYSE_REPAIR = "com.sina.weibo.action.NETWORK_ANALYSE_REPAIR";
	public static String ACTION_FEEDBACK_DATA = "com.sina.weibo.action.feedbackdata";
	public static String ACTION_NETWORK_ANALYSE_REPAIR_ALT = "com.sina.weibo.action.NETWORK_ANALYSE_REPAIR";
	/**
	 * The feature switches are plain non-final booleans and can be flipped at run time.
	 * SHOW_INTERNAL_ERROR, in contrast, is a compile-time constant that javac copies into every
	 * class reading it, so changing it needs those classes recompiled.
	 */
	public static boolean FEATURE_FLAG_AX = false;
	public static boolean FEATURE_FLAG_AY = true;
	public static String ACTION_DELETE_CURRENT_USER = "com.sina.weibo.action.DELETE_CURRENT_USER";
	public static String ACTION_UPDATE_GSID = "com.sina.weibo.action.UPDATEGSID";
	public static String ACTION_CHANGE_GET_MESSAGE_METHOD = "com.sina.weibo.action.CHANGE_GETMESSAGE_METHORD";
	public static String ACTION_CHANGE_REFRESH_INTERVAL = "com.sina.weibo.action.CHANGE_REFRESH_INTERVAL_TIME";
	public static String ACTION_ADD_TAB_MESSAGE_COUNT = "com.sina.weibo.action.ADD_TAB_MESSAGE_COUNT";
	public static String ACTION_DM_DATA_DONE = "com.sina.weibo.action.DMDataDone";
	public static String ACTION_ADD_TAB_MESSAGE_COUNT_FROM_WEIYOU = "com.sina.weibo.action.ADD_TAB_MESSAGE_COUNT_FROM_WEIYOU";
	public static String ACTION_SQUARE_UNREAD_STATE_CHANGE = "com.sina.weibo.action.SQUARE_UNREAD_STATE_CHANGE";
	public static String ACTION_NEW_PUSH_MSG = "com.sina.weibo.action.NEW_PUSH_MSG_COMING";
	public static String ACTION_DRAFT_UNREAD_COUNT = "com.sina.weibo.action.DRAFT_UNREAD_COUNT";
	public static String ACTION_EDIT_USER_INFO = "com.sina.weibo.action.EDIT_USER_INFO";
	public static String ACTION_BACK_TO_BACKGROUND = "com.sina.weibo.action.BACK_TO_BACKGROUND";
	public static String ACTION_BACK_TO_FOREGROUND = "com.sina.weibo.action.BACK_TO_FORGROUND";
	public static String ACTION_SYNC_PAGE_SESSION = "com.sina.weibo.action.SYNC_PAGE_SESSION";
	public static String ACTION_REMARK_CHANGED_ALT = "com.sina.weibo.action.REMARK_CHANGED";
	public static String ACTION_CHANGE_BLACKLIST = "com.sina.weibo.action.CHANGE_BLACKLIST";
	public static String ACTION_BACK_HOME = "com.sina.weibo.action.BACK_HOME";
	public static String ACTION_UPLOAD_COVER_RESULT = "com.sina.weibo.action.UPLOAD_COVER_RESULT";
	public static String ACTION_OPEN_SCHEME_RESULT = "com.sina.weibo.action.OPEN_SCHEME_RESULT";
	public static String ACTION_UPLOAD_PORTRAIT_RESULT = "com.sina.weibo.action.UPLOAD_PORTRAIT_RESULT";
	public static String ACTION_UPDATE_COVER_BY_LOCALPATH = "com.sina.weibo.action.UPDATE_COVER_BY_LOCALPATH ";
	public static String ACTION_UPDATE_PROFILE_PAGE = "com.sina.weibo.action.UPDATE_PROFILE_PAGE";
	public static String ACTION_FINISH_ACTIVITY = "com.sina.weibo.action.FINISH_ACTIVITY";
	public static String ACTION_SHOW_CARD_DOT = "com.sina.weibo.action.SHOW_CARD_DOT";
	public static String ACTION_CHANGE_GROUP = "com.sina.weibo.action.ACTION_CHANGE_GROUP";
	public static String ACTION_UPDATE_HOMELIST = "com.sina.weibo.action.ACTION_UPDATE_HOMELIST";
	public static String ACTION_UPDATE_RATING = "com.sina.weibo.action.ACTION_UPDATE_RATING";
	public static String ACTION_GROUP_UPGRADE = "com.sina.weibo.action.ACTION_GROUP_UPGRADE";
	public static String ACTION_COME_FROM_NOTIFICATION = "com.sina.weibo.action.ACTION_COME_FROM_NOTIFICATION";
	public static String ACTION_REWARD_SUCCESS = "com.sina.weibo.action.ACTION_REWARD_SUCCESS";
	public static String ACTION_PAY_SUCCESS = "com.sina.weibo.action.ACTION_PAY_SUCCESS";
	public static String ACTION_PAY_FAIL = "com.sina.weibo.action.ACTION_PAY_FAIL";
	public static String ACTION_PROFILE_UPDATE = "com.sina.weibo.action.ACTION_PROFILE_UPDATE";
	public static String ACTION_CLIENT_PUSH = "com.sina.weibo.action.CLIENT_PUSH";
	public static String EXTRA_CLIENT_PUSH_DATA = "com.sina.weibo.action.EXTRA_CLIENT_PUSH_DATA";
	public static String UPLOAD_BASE_URL = "https://upload.example";
	public static String API_BASE_URL = "https://api.example";
	public static String TEST_BASE_URL = "http://10.210.234.174";
	public static String API_2014_BASE_URL = "https://api2014.example";
	public static String API_V5_BASE_URL = "http://api-v5.example";
	public static String WBUPLOAD_BASE_URL = "http://upload-app.example";
	/**
	 * Although final, this is not a compile-time constant, because CLIENT_ID_2 is not final. The
	 * concatenation runs once at class initialization, so the address carries whatever CLIENT_ID_2
	 * held at that moment.
	 */
	public static final String FORGOT_PASSWORD_URL = "https://passport.example/forgot/other?entry=client&sinainternalbrowser=topnav&showmenu=0&from="
			+ CLIENT_ID_2;
	public static final String SECURITY_FORGOT_URL = "https://security.example/iforgot/index?entry=client&sinainternalbrowser=topnav&showmenu=0&from="
			+ CLIENT_ID_2;
	public static final String KEFU_URL = "http://kefu.example/?entry=client&sinainternalbrowser=topnav&showmenu=1&share_menu=1&from="
			+ CLIENT_ID_2;
	public static final String FORGOT_NICK_URL = "https://passport.example/forgot/nick?entry=client&sinainternalbrowser=topnav&showmenu=0&from="
			+ CLIENT_ID_2;
	public static boolean FEATURE_FLAG_BS = false;
	/**
	 * Built once at initialization like the addresses above, here from CHANNEL_CODE.
	 */
	public static final String APPEAL_URL = "https://m.example/forgotpwd/index?act=appeal&channel=mpwd&wm="
			+ CHANNEL_CODE;
	/**
	 * final fixes only the array reference. Any code can still overwrite an element, e.g.
	 * THEME_NAMES[0], and every reader sees the change; the six names sit at indexes 0 to 5.
	 */
	public static final String[] THEME_NAMES = new String[]{"night",
			"blue", "pink", "green", "brown", "gray"};
	public static String ACTION_BACK_TIMELINE_BLOG = "sina.weibo.action.BACKTIMELINEBLOG";
	/**
	 * Three entries; as with THEME_NAMES the elements stay writable.
	 */
	public static final String[] MCC_MNC_CODES = new String[]{
			"46000", "46002", "46007"};
	public static boolean FEATURE_FLAG_BX = true;
	public static boolean FEATURE_FLAG_BY = false;
	public static boolean FEATURE_FLAG_BZ = true;
	public static boolean FEATURE_FLAG_CA = true;
	public static boolean FEATURE_FLAG_CB = true;
	public static boolean FEATURE_FLAG_CC = false;
	public static boolean FEATURE_FLAG_CD = false;
	public static boolean FEATURE_FLAG_CE = false;
	public static boolean FEATURE_FLAG_CF = false;
	public static boolean FEATURE_FLAG_CG = false;
	public static boolean FEATURE_FLAG_CH = false;
	public static boolean FEATURE_FLAG_CI = false;
	public static boolean FEATURE_FLAG_CJ = false;
	public static boolean FEATURE_FLAG_CK = false;
	public static boolean FEATURE_FLAG_CL = false;
	public static boolean FEATURE_FLAG_CM = false;
	public static boolean FEATURE_FLAG_CN = false;
	public static boolean FEATURE_FLAG_CO = false;
	public static boolean FEATURE_FLAG_CP = false;
	public static boolean FEATURE_FLAG_CQ = false;
	public static boolean FEATURE_FLAG_CR = false;
	public static boolean FEATURE_FLAG_CS = false;
	public static boolean FEATURE_FLAG_CT = false;
	public static boolean FEATURE_FLAG_CU = false;
	public static boolean FEATURE_FLAG_CV = false;
	public static boolean FEATURE_FLAG_CW = false;
	public static boolean FEATURE_FLAG_CX = true;
	public static boolean FEATURE_FLAG_CY = false;
	public static boolean FEATURE_FLAG_CZ = false;
	public static boolean FEATURE_FLAG_CA_UPPER = true;
	public static String ACTION_NAVIGATE_END = "com.sina.weibo.action.NAVIGATEEND";
	public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static String WEIXIN_SCOPE = "snsapi_userinfo";
	public static String WEIXIN_STATE = "weibo_login";
	public static String WEIXIN_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	public static int MAX_TEXT_LENGTH_ALT = 140;
	public static boolean FEATURE_FLAG_CI_ALT = false;
	public static int RETRY_LIMIT = 19;
	/**
	 * Three consecutive ints, 400001 to 400003.
	 */
	public static int ERROR_CODE_1 = 400001;
	public static int ERROR_CODE_2 = 400002;
	public static int ERROR_CODE_3 = 400003;
	public static String CATEGORY_SHOP = "shop";
	public static String CATEGORY_DIY = "diy";
	public static String CATEGORY_VIP = "vip";
	public static String IMAGE_ID = "549d0121tw1egm1kjly3jj20hs0hsq4f";
	public static String CROP_PARAM = "crop.0.0.0.0";
	public static String ACTION_RADAR = "com.sina.weibo.action.RADAR";
	public static boolean FEATURE_FLAG_CT_ALT = false;
	public static String ACTION_MSG_BOX_TOP_TAB_UPDATE_UNREAD = "com.sina.weibo.action.MSG_BOX_TOP_TAB_UPDATE_UNREAD";
	/**
	 * Four entries held as strings, not ints, so a lookup must compare with equals, since == on
	 * strings compares references.
	 */
	public static final String[] BLOCKED_CODES = new String[]{
			"100103", "100303", "230926", "230958"};
	/**
	 * This is the platform's own phone-state broadcast action, the value of
	 * TelephonyManager.ACTION_PHONE_STATE_CHANGED, so the text must stay exactly as is.
	 */
	public static String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
	public static String ACTION_UXIN_CALL = "com.yx.receiver.IS_UXIN_CALL";
	public static String UXIN_RECEIVER_PACKAGE = "com.yx.receiver";
	public static String EXTRA_FINISH = "finish";
	public static String EXTRA_CALLBACK_URL = "callbackurl";
	public static String EXTRA_BACK_URL = "backurl";
	public static String EXTRA_FLOAT_FROM = "floatfrom";
	public static String EXTRA_FROM_WIFIKEY = "from_wifikey";
	public static String EXTRA_FLOAT_CONTENT = "floatcontent";
	public static String EXTRA_FORWARD_SCHEME = "forwardscheme";
	public static String SCHEME_AT_SUGGESTION = "sinaweibo://atsuggestion";
	/**
	 * Declared after ENCRYPT_KEY so it can read it. It keeps the string ENCRYPT_KEY held at
	 * initialization even if ENCRYPT_KEY is reassigned later.
	 */
	public static final String ENCRYPT_KEY_ALIAS = ENCRYPT_KEY;
	public static String FEED_PUBLISH_GUIDE_CARD_KEY = "feed_publish_guide_card_enable1";
	public static String FEED_FANSTOP_REDCLICK_KEY = "feed_fanstop_support_redclick_enable";
	public static String FEED_COMMONBUTTON_PIC_KEY = "feed_commonbutton_replace_pic_enable";
	public static String IGNORE_INTERRUPTED_ERROR_KEY = "ignore_inturrpted_error";
}
