/*
 * Adds flows that work with the installed Weibo client on top of the base single sign-on handler.
 * These cover quick authorization (optionally tied to one uid), fetching the logged-in user list,
 * and fetching guest user info over the network. Each client flow stores ssoRequestCode,
 * ssoRequestType and a listener, then calls startClientAuth. When the client returns,
 * authorizeCallBack branches on the stored type to read extras from the result Intent. The quick
 * flows trade the token the client issued for an access token in fetchTokenAsync, whose reply goes
 * through mInternalListener to the caller's WbAuthListener.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceIdFactory;
import com.sina.weibo.sdk.WbAppInfoManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.BaseSsoHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.utils.AidManager;
import com.sina.weibo.sdk.utils.ResponseParser;
import com.sina.weibo.sdk.utils.WbLogger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.network.IRequestParam;
import com.sina.weibo.sdk.network.IRequestService;
import com.sina.weibo.sdk.network.base.WbUserInfoHelper;
import com.sina.weibo.sdk.network.impl.RequestParam;
import com.sina.weibo.sdk.network.impl.RequestService;
import com.sina.weibo.sdk.network.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类为公共 SDK 单点登录的处理类。
 *
 */
public class SsoHandler extends BaseSsoHandler {

    private static final String TAG = SsoHandler.class.getName();

    /**
     * 微博客户端拉去用户信息标志码
     */
    private static final int REQUEST_CODE_GET_USER_INFO = 0x80CE;

    /**
     * 微博客户端登录效验通过下发用户信息使用
     */
    private static final String EXTRA_REQUEST_CODE = "com.sina.weibo.intent.extra.REQUEST_CODE";

    // 微博客户端拉取用户信息监听器
    private IUserInfoListener mUserInfoListener;

    /**
     * Icon bytes saved from a plain quick-auth result so mInternalListener can add them to the
     * token Bundle once the network reply arrives; null when the client sent no icon.
     */
    private byte[] mUserIconimageBytes = null;

    // 快速登录指定的用户 uid
    private String quickUid;

    /**
     * These request types are stored in ssoRequestType to choose a branch in authorizeCallBack.
     * Each branch then sets the type to 3, which matches none of them, so a repeated callback for
     * the same code does nothing.
     */
    protected final int SSO_TYPE_QUICK = 0x000;

    protected final int SSO_TYPE_QUICK_BY_UID = 0x001;

    protected final int SSO_TYPE_FETCH_USER_LIST = 0x002;

    public IUserInfoListener getUserInfoListener() {
        return mUserInfoListener;
    }

    /**
     * 构造方法
     *
     * @param activity Activity 对象
     */
    public SsoHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void fillExtraIntent(Intent intent, int ssoRequestCode) {
        // The base fills the Intent first. The request-code extra is added only for the user-info
        // code, and the quick uid only when quickUid is non-empty.
        super.fillExtraIntent(intent, ssoRequestCode);
        if (ssoRequestCode == REQUEST_CODE_GET_USER_INFO) {
            intent.putExtra(EXTRA_REQUEST_CODE, ssoRequestCode);
        }
        if (!TextUtils.isEmpty(quickUid)) {
            intent.putExtra("com.sina.weibo.intent.extra.QUICK_AUTH_UID", quickUid);
        }
    }

    @Override
    protected void resetIntentFillData() {
        super.resetIntentFillData();
        // Without this, a uid set by an earlier quickAuthorize(uid, listener) would stay in
        // quickUid and be added by fillExtraIntent to later Intents.
        quickUid = null;
    }

    /**
     * 快速登录
     * @param authListener 登录回调
     */
    public boolean quickAuthorize(WbAuthListener authListener) {
        // Returns true whatever the private overload does; failures reach the caller only through
        // the listener.
        quickAuthorize(null, SSO_TYPE_QUICK, authListener);
        return true;
    }

    public boolean quickAuthorize(String uid, WbAuthListener authListener) {
        // A null or empty uid throws rather than falling back to a quick auth with no uid.
        if (TextUtils.isEmpty(uid)) {
            throw new RuntimeException("quickAuthorize by uid, uid must not null");
        }
        return quickAuthorize(uid, SSO_TYPE_QUICK_BY_UID, authListener);
    }

    /**
     * 执行微博快速登录
     * @param authListener 登录回调
     */
    private boolean quickAuthorize(String uid, int requestType, WbAuthListener authListener) {
        boolean isQuickAuth = false;
        // quickUid is assigned before any check, so it stays set even when the call fails early
        // and no client is started.
        quickUid = uid;
        if (null == authListener) {
            throw new RuntimeException("quickAuthorize please set callback listener(WbAuthListener)");
        }
        // Failures are reported through the listener and the method returns false. Only the last
        // branch records the listener and type and starts the client.
        if (!isWbAppInstalled()) {
            authListener.onFailure(
                    new WbConnectErrorMessage());
        } else if (!isSupportQuickAuth()) {
            authListener.onFailure(
                    new WbConnectErrorMessage("your install weibo did not support quick auth", "8002"));
        } else {
            // Code, listener and type must all be stored before startClientAuth, because
            // authorizeCallBack reads them when the client returns.
            ssoRequestCode = REQUEST_CODE_GET_USER_INFO;
            this.authListener = authListener;
            this.ssoRequestType = requestType;
            startClientAuth(ssoRequestCode);
            isQuickAuth = true;
        }

        return isQuickAuth;
    }

    /**
     * fetch 已登录的登录用户信息列表 <br/>
     * 
     * @param listener IUserInfoListener
     */
    public boolean fetchUserInfoAsync(IUserInfoListener listener) {
        boolean isFetchUserInfoAsync = false;
        if (listener == null) {
            throw new RuntimeException("function fetchUserInfoAsync: IUserInfoListener could not null");
        }
        // Same shape as quickAuthorize: a missing app or a too-old version goes to the listener
        // and returns false, with no client started.
        if (!isWbAppInstalled()) {
            listener.onUserInfoRetrievedFailed(new WbConnectErrorMessage());
        } else if (!isSupportFetchUserInfo()) {
            if (listener != null) {
                listener.onUserInfoRetrievedFailed(new WbConnectErrorMessage(
                        "your install weibo did not support fetch user info", "8003"));
            }
        } else {
            ssoRequestCode = REQUEST_CODE_GET_USER_INFO;
            ssoRequestType = SSO_TYPE_FETCH_USER_LIST;
            // mUserInfoListener is replaced only on this path, so authorizeCallBack reports to the
            // listener of the most recent started fetch.
            mUserInfoListener = listener;
            startClientAuth(ssoRequestCode);
            isFetchUserInfoAsync = true;
        }

        return isFetchUserInfoAsync;
    }

    /**
     * 异步快速登录(登陆成功后会返回token)
     * @param authListener 登录回调
     */
    public boolean quickAuthorizeAsync(WbAuthListener authListener) {
        if (null == authListener) {
            throw new RuntimeException("please set auth listener");
        }
        // Unlike the synchronous path, this resets the Intent data first, so no quickUid is sent.
        // Listener, type and code are stored before the worker thread starts.
        resetIntentFillData();
        this.authListener = authListener;
        this.ssoRequestType = SSO_TYPE_QUICK;
        this.ssoRequestCode = REQUEST_CODE_GET_USER_INFO;
        // A worker thread does the app-info lookup. The method returns true at once, so the real
        // outcome reaches the caller only through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WbAppInfoManager.getInstance(mAuthActivity).getWbAppInfo();
                    // The version check and the cast of mAuthActivity to Activity both run on the
                    // worker thread. A failing check calls onFailure from this thread, not the UI
                    // thread.
                    if (!isSupportQuickAuth()) {
                        SsoHandler.this.authListener.onFailure(new WbConnectErrorMessage("your install weibo did not support quick auth", "8002"));
                    } else {
                        ((Activity) mAuthActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // startClientAuth is posted to the UI thread through
                                // runOnUiThread.
                                startClientAuth(ssoRequestCode);
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Any throwable, including a failed cast, ends as a generic
                    // WbConnectErrorMessage delivered on the worker thread.
                    WbLogger.e("quickAuthorizeAsync   fail  ", e.getMessage());
                    SsoHandler.this.authListener.onFailure(new WbConnectErrorMessage());
                }
            }
        }).start();
        return true;
    }

    @Override
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Base handling runs for every request code. The branches below run only for the user-info
        // code and depend on which flow set ssoRequestType.
        super.authorizeCallBack(requestCode, resultCode, data);
        if (REQUEST_CODE_GET_USER_INFO == requestCode) {
            if (ssoRequestType == SSO_TYPE_FETCH_USER_LIST) {
                ssoRequestType = 3;
                // With a null Intent, uid and nickname become empty and the icon null, so the
                // empty-nickname check below reports failure.
                String userUid = data != null ? data.getStringExtra("com.sina.weibo.intent.extra.USER_UID") : "";
                String nickName = data != null ? data.getStringExtra("com.sina.weibo.intent.extra.NICK_NAME") : "";
                byte[] imageBytes = data != null ? data.getByteArrayExtra("com.sina.weibo.intent.extra.USER_ICON") : null;
                Bitmap userIcon = null;
                if (imageBytes != null) {
                    userIcon = BitmapFactory.decodeByteArray(
                            imageBytes, 0, imageBytes.length);
                }

                WbLogger.i(TAG, "Get the nick name & user icon from Weibo Client: [" + nickName + ", " + userIcon + "]");

                List<UserInfo> userInfoList = null;
                if (data != null) {
                    // The extra list is read only when an Intent came back; otherwise it stays
                    // null and onUserInfoListRetrieved is skipped.
                    userInfoList = getUserInfoListFromIntent(data);
                }

                if (null != mUserInfoListener) {
                    // Success needs a non-empty nickname. The list callback follows
                    // onUserInfoRetrieved and fires only when the list holds at least one user.
                    if (TextUtils.isEmpty(nickName)) {
                        mUserInfoListener.onUserInfoRetrievedFailed(new WbConnectErrorMessage());
                    } else {
                        mUserInfoListener.onUserInfoRetrieved(new UserInfo(userUid, nickName, userIcon));
                        if (userInfoList != null && !userInfoList.isEmpty()) {
                            mUserInfoListener.onUserInfoListRetrieved(userInfoList);
                        }
                    }
                }
            } else if (ssoRequestType == SSO_TYPE_QUICK) {
                ssoRequestType = 3;
                String wbToken = data != null ? data.getStringExtra("com.sina.weibo.intent.extra.WB_TOKEN") : "";
                // The icon is kept in a field because the token exchange is asynchronous;
                // mInternalListener reads it when the reply comes back.
                mUserIconimageBytes = data != null ? data.getByteArrayExtra("com.sina.weibo.intent.extra.USER_ICON") : null;
                // An empty token fails with code 8005 and no network request is made.
                if (TextUtils.isEmpty(wbToken)) {
                    WbLogger.i(TAG, "Get the WB Token from Weibo Client failed, do SSO logic!");
                    authListener.onFailure(new WbConnectErrorMessage("8005",
                            "quick auth get token null"));
                } else {
                    // The client-issued token is passed on as the code exchanged for an access
                    // token.
                    fetchTokenAsync(wbToken);
                }
            } else if (ssoRequestType == SSO_TYPE_QUICK_BY_UID) {
                ssoRequestType = 3;
                String wbToken = data != null ? data.getStringExtra("com.sina.weibo.intent.extra.WB_TOKEN") : "";
                // This uid branch handles an empty token the same way, also with code 8005.
                if (TextUtils.isEmpty(wbToken)) {
                    authListener.onFailure(new WbConnectErrorMessage("8005",
                            "quick auth get token null"));
                } else {
                    fetchTokenAsync(wbToken);
                }
            }
        }
    }

    /**
     * 使用微博客户端下发的 Token 异步请求获取 Access Token，结果交给内部请求监听器处理
     */
    private void fetchTokenAsync(String code) {
        // Reads the app key, redirect URL, package name and key hash from the global AuthInfo,
        // which must be set before this call.
        AuthInfo mAuthInfo = WbSdk.getAuthInfo();
        WeiboParameters params = new WeiboParameters(mAuthInfo.getAppKey());
        params.put("client_id", mAuthInfo.getAppKey());
        params.put("redirect_uri", mAuthInfo.getRedirectUrl());
        params.put("response_type", "code");
        params.put("packagename", mAuthInfo.getPackageName());
        params.put("key_hash", mAuthInfo.getKeyHash());
        params.put("access_token", code);
        params.put("quick_auth", "true");
        params.put("version", "0041005000");
        IRequestService requestService = RequestService.getInstance();
        // The GET request carries the client token as access_token, with quick_auth set to true,
        // plus the app identity fields. The response text is passed unchanged to
        // mInternalListener.
        RequestParam.Builder requestParamBuilder = new RequestParam.Builder(
                mAuthActivity);
        requestParamBuilder.setRequestType(IRequestParam.RequestType.GET);
        requestParamBuilder.setShortUrl("https://open.weibo.cn/oauth2/authorize?");
        requestParamBuilder.addGetParam("client_id", mAuthInfo.getAppKey());
        requestParamBuilder.addGetParam("redirect_uri", mAuthInfo.getRedirectUrl());
        requestParamBuilder.addGetParam("response_type", "code");
        requestParamBuilder.addGetParam("packagename", mAuthInfo.getPackageName());
        requestParamBuilder.addGetParam("key_hash", mAuthInfo.getKeyHash());
        requestParamBuilder.addGetParam("access_token", code);
        requestParamBuilder.addGetParam("quick_auth", "true");
        requestParamBuilder.addGetParam("version", "0041005000");
        // Both outcomes go through mInternalListener, so token parsing and the 8004 failure
        // mapping happen in one place.
        requestService.asyncRequest(requestParamBuilder.build(), new SimpleTarget() {
            @Override
            public void onSuccess(String response) {
                mInternalListener.onComplete(response);
            }

            @Override
            public void onFailure(Exception e) {
                mInternalListener.onWeiboException(new WeiboException(e));
            }
        });
    }

    // SDK 内部请求的监听器
    private RequestListener mInternalListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            if (null != authListener) {
                // The reply is parsed into a Bundle, and the saved icon bytes are added only when
                // non-empty before Oauth2AccessToken.parseAccessToken builds the token.
                Bundle values = ResponseParser.parseToBundle(response);
                WbLogger.e(TAG, "MSG_ON_COMPLETE msg.obj : " + response);
                if(null != mUserIconimageBytes && mUserIconimageBytes.length > 0){
                    values.putByteArray("com.sina.weibo.intent.extra.USER_ICON", mUserIconimageBytes);
                }
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                // Success needs both a non-null token and isSessionValid returning true. Anything
                // else becomes a generic failure.
                if (accessToken != null && accessToken.isSessionValid()) {
                    authListener.onSuccess(accessToken);
                } else {
                    WbLogger.e(TAG, "Quick auth failed!");
                    if (authListener != null) {
                        authListener.onFailure(new WbConnectErrorMessage());
                    }
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // A network exception is reported with its text and code 8004. Nothing is reported
            // when no auth listener is set.
            if (null != authListener) {
                authListener.onFailure(new WbConnectErrorMessage(e.
                        toString(),"8004"));
            }
        }

    };

    /**
     * 获取游客用户信息
     */
    public void fetchGuestUserInfoAsync(final String channel, final String pin, String from, final IGuestUserInfoListener listener) {
        // Builds a GET request from the device id, the channel, the m value derived from pin, the
        // i value, from and mfp. The JSON reply is parsed for uid, gsid and token.
        StringBuilder url = new StringBuilder("https://api.weibo.cn/2/sdk/login");
        WeiboParameters params = new WeiboParameters(WbSdk.getAuthInfo().getAppKey());
        String did = DeviceIdFactory.getInstance(mAuthActivity).getDeviceId();
        // The device id is cut to its first 32 characters. For example, a 40-character id keeps
        // characters 0 through 31.
        if (!TextUtils.isEmpty(did) && did.length() > 32) {
            did = did.substring(0, 32);
        }
        params.put("did", did);
        params.put("c", channel);
        // m is computed from the already truncated did, so the truncation must happen before this
        // call.
        String m = DeviceIdFactory.calculateM(mAuthActivity, pin, did);
        params.put("m", m);
        String i = DeviceIdFactory.getIValue(mAuthActivity);
        params.put("i", i);
        params.put("from", from);
        IRequestService requestService = RequestService.getInstance();
        RequestParam.Builder requestParamBuilder = new RequestParam.Builder(
                mAuthActivity);
        requestParamBuilder.setShortUrl("https://api.weibo.cn/2/sdk/login");
        requestParamBuilder.setRequestType(IRequestParam.RequestType.GET);
        requestParamBuilder.addGetParam("did", did);
        requestParamBuilder.addGetParam("c", channel);
        requestParamBuilder.addGetParam("m", m);
        requestParamBuilder.addGetParam("i", i);
        requestParamBuilder.addGetParam("from", from);
        requestParamBuilder.addGetParam("mfp", AidManager.getMfp(mAuthActivity));

        requestService.asyncRequest(requestParamBuilder.build(), new SimpleTarget() {
            @Override
            public void onSuccess(String response) {
                // A null listener skips all reporting here, while onRequestSuccessBg still stores
                // the result.
                if (null != listener) {
                    if (!TextUtils.isEmpty(response)) {
                        String uid = "";
                        String gsid = "";
                        String token = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Missing keys default to empty strings. A reply such as {"uid":"1"}
                            // gives an empty gsid and token and is still reported as success.
                            uid = jsonObject.optString("uid", "");
                            gsid = jsonObject.optString("gsid", "");
                            token = jsonObject.optString("token", "");
                        } catch (JSONException e) {
                            // Malformed JSON is reported as a failure and the method returns
                            // before the success callback.
                            listener.onGuestUserInfoRetrievedFailed(new WeiboException(e));
                            return;
                        }
                        listener.onGuestUserInfoRetrieved(new GuestUserInfo(uid, gsid, token));
                    } else {
                        listener.onGuestUserInfoRetrievedFailed(new WeiboException("respons is blank!"));
                    }
                }
            }

            @Override
            public void onRequestSuccessBg(Object object) {
                // Separate from onSuccess, this hook only persists the reply. It does so only when
                // gsid is non-empty: it clears WbUserInfoHelper's user info and writes uid, gsid
                // and token into the private wb_sdk_user_key preferences.
                super.onRequestSuccessBg(object);
                if (object != null) {
                    String response = String.valueOf(object);
                    JSONObject jsonObject = null;
                    try {
                        // A reply that is not valid JSON stores nothing and raises no callback
                        // from this hook.
                        jsonObject = new JSONObject(response);
                        String uid = jsonObject.optString("uid", "");
                        String gsid = jsonObject.optString("gsid", "");
                        String token = jsonObject.optString("token", "");
                        if (!TextUtils.isEmpty(gsid)) {
                            WbUserInfoHelper.getInstance().clearUserInfo();
                            SharedPreferences sharedPreferences = mAuthActivity.getSharedPreferences(
                                    "wb_sdk_user_key", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("uid", uid).commit();
                            editor.putString("gsid", gsid).commit();
                            editor.putString("token", token).commit();
                        }
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                WbLogger.d("weibosdk", "fetchGuestUserInfoAsync" + e.toString());
                if (null != listener) {
                    listener.onGuestUserInfoRetrievedFailed(
                            new WeiboException(e));
                }
            }
        });


    }
    /**
     * get guest user info by aid
     */
    public void fetchGuestUserInfoAsyncByAid(final IGuestUserInfoListener listener) {
        // Asks AidManager for an aid tied to the configured app key and turns the result into a
        // GuestUserInfo built from aid and sub-cookie.
        final String appKey = WbSdk.getAuthInfo().getAppKey();
        final AidManager task = AidManager.getInstance(mAuthActivity);
        task.requestAid(
                appKey,
                new AidManager.AidCallback() {
                    @Override
                    public void onAidGenSuccessed(AidManager.AidInfo aidInfo) {
                        String autoCode = aidInfo.getSubCookie();
                        String aid = aidInfo.getAid();
                        // Both aid and sub-cookie must be non-empty. If either is missing, the
                        // request is treated as failed even though AidManager reported success.
                        if (TextUtils.isEmpty(autoCode)
                                || TextUtils.isEmpty(aid)) {
                            if (null != listener) {
                                listener.onGuestUserInfoRetrievedFailed(new WeiboException("aid is empty or subcookie is empty"));
                            }
                        } else {
                            if (null != listener) {
                                GuestUserInfo guestUserInfo = new GuestUserInfo(aid, autoCode);
                                listener.onGuestUserInfoRetrieved(guestUserInfo);
                            }
                        }
                    }

                    @Override
                    public void onAidGenFailed(Exception error) {
                        if (null != listener) {
                            listener.onGuestUserInfoRetrievedFailed(new WeiboException(error));
                        }
                    }
                });
    }

    /**
     * 判断是够支持快速登录(微博客户端是否支持快速登录)
     * 
     * @return true 支持快速登录 false不支持快速登录
     */
    public boolean isSupportQuickAuth() {
        boolean isSupport = false;
        // A null app info leaves the result false, so a missing client counts as unsupported.
        WbAppInfo wbAppInfo = WbAppInfoManager.getInstance(mAuthActivity).getWbAppInfo();
        if (null != wbAppInfo) {
            // The reported support version is checked first against 10355. Only when it is lower
            // is the installed package's versionName parsed.
            if (wbAppInfo.getSupportVersion() >= 10355) {
                isSupport = true;
            } else {
                try {
                    PackageManager pm = mAuthActivity.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(wbAppInfo.getPackageName(), 0);
                    String versionName = pi.versionName;
                    String[] versionNames = versionName.trim().split("\\.");
                    // The versionName needs at least three dot-separated parts, with major.minor
                    // of 4.3 or later. For example, "4.3.0" passes, "4.2.9" fails, and "5.0" fails
                    // because it has only two parts.
                    if (versionNames.length > 2) {
                        int majorVersion = Integer.valueOf(versionNames[0].trim());
                        int minorVersion = Integer.valueOf(versionNames[1].trim());
                        if (majorVersion > 4 || (majorVersion == 4 && minorVersion >= 3)) {
                            isSupport = true;
                        }
                    }
                } catch (Exception e) {
                    // A missing package or a non-numeric part such as "4.x.1" lands here, and the
                    // result stays false.
                    WbLogger.e(TAG, e.getMessage());
                }
            }

        }
        return isSupport;
    }

    /**
     * 判断是否支持拉取用户信息
     * 
     * @return true 支持拉取用户信息 false不支持拉取
     */
    public boolean isSupportFetchUserInfo() {
        boolean isSupport = false;
        if (isWbAppInstalled()) {
            try {
                // A null app info or package lookup failure throws inside the try, so the result
                // stays false.
                WbAppInfo wbAppInfo = WbAppInfoManager.getInstance(mAuthActivity).getWbAppInfo();
                PackageManager pm = mAuthActivity.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(wbAppInfo.getPackageName(), 0);
                String versionName = pi.versionName;
                String[] versionNames = versionName.trim().split("\\.");
                // Same parsing as isSupportQuickAuth but with a 4.1 threshold and no
                // support-version shortcut. For example, "4.1.0" passes and "4.0.5" fails.
                if (versionNames.length > 2) {
                    int majorVersion = Integer.valueOf(versionNames[0].trim());
                    int minorVersion = Integer.valueOf(versionNames[1].trim());
                    if (majorVersion > 4 || (majorVersion == 4 && minorVersion >= 1)) {
                        isSupport = true;
                    }
                }
            } catch (Exception e) {
                WbLogger.e(TAG, e.getMessage());
            }
        }
        return isSupport;
    }
    
    /**
     * 从 Extra Intent 方法获取多用户列表<br/>
     * 
     * @param data {@link android.content.Intent} Extra Intent 对象
     * @return Weibo 用户信息构成的列表
     */
    private List<UserInfo> getUserInfoListFromIntent(Intent data) {
        List<UserInfo> userInfoList = new ArrayList<>();
        
        // Reads indexed extras 0 through 19 and stops at the first index with an empty nickname,
        // so the list holds at most 20 users and no gaps. A uid may be null, and an icon is
        // decoded only when bytes exist.
        for (int i = 0; i < 20; i++) {
            String key_uid = "com.sina.weibo.intent.extra.USER_UID_" + i;
            String key_nick_name = "com.sina.weibo.intent.extra.NICK_NAME_" + i;
            String key_user_icon = "com.sina.weibo.intent.extra.USER_ICON_" + i;
            
            String uid = data.getStringExtra(key_uid);
            String name = data.getStringExtra(key_nick_name);
            
            if (TextUtils.isEmpty(name)) {
                break;
            }
        
            Bitmap icon = null;
            byte[] imageBytes = data.getByteArrayExtra(key_user_icon);
            if (imageBytes != null) {
                icon = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }
            
            userInfoList.add(new UserInfo(uid, name, icon));
        }
        
        return userInfoList;
    }

}
