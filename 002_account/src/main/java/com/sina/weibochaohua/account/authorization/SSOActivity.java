/*
 * Handles single sign-on requests that another app sends by starting this activity for a result.
 * onCreate copies the request extras into fields and checks the calling package and its signature
 * hash, and a failed check cancels the request at once. Request code 32974 is answered immediately
 * with account data and a token. Any other code goes to the login screen (777) when nobody is
 * signed in, and then to the authorization screen (778), whose result onActivityResult turns into
 * the reply. The fields set by parseIntentAndVerify, and currentUser, carry state across these
 * steps, and logStep records each stage under the request's transaction id.
 */
package com.sina.weibochaohua.account.authorization;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibochaohua.account.utils.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

public class SSOActivity extends BaseActivity {

    /**
     * Maps a package name to the hex signature hash expected for it, and isKeyHashValid compares
     * against it ignoring case. Several packages share one hash value.
     */
    private static final HashMap<String, String> appKeyHashes = new HashMap<String, String>();
    /**
     * Second lookup table, read only by isSignatureValid and only when the caller is this same
     * app.
     */
    private static final HashMap<String, String> gameKeyHashes;
    /**
     * -1 is used when the extra is absent; 32974 selects the immediate-reply path in
     * dispatchAuthorization.
     */
    private int requestCode = -1;
    private String redirectUri;
    private String packageName;
    private String keyHash;
    private String appKey;
    private String scope;
    private String aid;
    private String transactionId;
    /**
     * Snapshot of the signed-in account, taken in dispatchAuthorization and refreshed after login
     * returns; getAccessTokenFor reads it.
     */
    private User currentUser;


    static {
        // demo app key hash
        appKeyHashes.put("com.sina.weibo.sdk.demo",
                "c756f5460ac7745bd562c5ea19457889");

        // weibo app key hash
        appKeyHashes.put("com.sina.wemusic",
                "18da2bf10352443a00a5e046d9fca6bd");
        appKeyHashes.put("sina.mobile.tianqitong",
                "18da2bf10352443a00a5e046d9fca6bd");
        appKeyHashes.put("com.sina.book",
                "18da2bf10352443a00a5e046d9fca6bd");
        appKeyHashes.put("com.sina.hotweibo",
                "18da2bf10352443a00a5e046d9fca6bd");
        appKeyHashes.put("com.sina.sinablog",
                "67c4d11e241ff6b19462172c7e559753");
        appKeyHashes.put("com.gau.go.launcherex",
                "89e489c4a6d6e2e6f3cfd1ddb1ff87bf");
        appKeyHashes.put("com.sina.app.weiboheadline",
                "18da2bf10352443a00a5e046d9fca6bd");
        appKeyHashes.put("com.sina.news",
                "18da2bf10352443a00a5e046d9fca6bd");
        appKeyHashes.put("cn.com.sina.finance",
                "67c4d11e241ff6b19462172c7e559753");
        appKeyHashes.put("com.weibo.app.movie",
                "00aea72eae5ac4f57c8682a2c6113110");
        appKeyHashes.put("com.sina.weibocamera",
                "18da2bf10352443a00a5e046d9fca6bd");

        // game app key hash
        gameKeyHashes = new HashMap<String, String>();
        gameKeyHashes.put("com.sina.weibo.game.football",
                "c18a5b72454f7381f7508b5552b0ea1b");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a failed check the caller gets RESULT_CANCELED and the activity closes without
        // showing anything.
        if (!parseIntentAndVerify()) {
            Intent data = new Intent();
            data.putExtra("_weibo_appPackage", this.getPackageName());
            data.putExtra("_weibo_transaction",
                    getIntent().getStringExtra("_weibo_transaction"));
            setResult(RESULT_CANCELED);
            finish();
        } else {
            dispatchAuthorization();
        }
    }


    /**
     * A call from this app itself passes outright. Otherwise the caller must be the package named
     * in "packagename", and that package's signature MD5 must equal "key_hash". Example: caller
     * "a.b" sends no packagename and no key_hash, so packageName becomes "a.b", keyHash becomes
     * its computed hash, and the result is true whenever that hash is non-null.
     */
    private boolean parseIntentAndVerify() {
        boolean verified = false;

        requestCode = getIntent().getIntExtra("com.sina.weibo.intent.extra.REQUEST_CODE", -1);
        appKey = getIntent().getStringExtra("appKey");
        redirectUri = getIntent().getStringExtra("redirectUri");
        packageName = getIntent().getStringExtra("packagename");
        keyHash = getIntent().getStringExtra("key_hash");
        scope = getIntent().getStringExtra("scope");
        aid = getIntent().getStringExtra("aid");
        transactionId = getIntent().getStringExtra("_weibo_transaction");

        // getCallingPackage is null unless the activity was started for a result, and a null
        // referrer ends in rejection below.
        String referrer = getCallingPackage();
        boolean isWeiboEmbed = false;
        // An empty referrer or an empty own package name is treated as an outside caller.
        if(TextUtils.isEmpty(referrer)||TextUtils.isEmpty(getPackageName())) {
            isWeiboEmbed = false;
        } else if (referrer.equals(getPackageName())) {
            isWeiboEmbed = true;
        }
        if(!isWeiboEmbed ) {
            if (!AccountUtils.isNotEmpty(packageName)) {
                packageName = referrer;
            }
            // The declared package must be the real caller, so a request cannot name a package
            // other than its own.
            if (referrer != null && referrer.equals(packageName)) {
                String hash = AccountUtils.getSignatureMd5(this, packageName);

                // A missing key_hash adopts the computed hash, so the comparison below then fails
                // only when that hash is null.
                if (!AccountUtils.isNotEmpty(keyHash)) {
                    keyHash = hash;
                }
                if (hash != null && hash.equals(keyHash)) {
                    verified = true;
                }
            }
        } else {
           verified = true;
        }

        return verified;
    }

    /**
     * @category 获取用户信息，如果用户未登录调用登入界面。
     */
    private void dispatchAuthorization() {
        // Taken before either branch so that getAccessTokenFor and startSsoAuthorize see the same
        // account.
        currentUser = getCurrentUser();
        // Answered without any UI: the reply goes back in this same call and the activity
        // finishes.
        if (32974 == requestCode) {
            Intent data = new Intent();
            data.putExtra("_weibo_appPackage", this.getPackageName());
            data.putExtra("_weibo_transaction",
                    getIntent().getStringExtra("_weibo_transaction"));

            // Account data is only released when packageName and keyHash match one of the static
            // tables. The game table counts only when the caller is this app.
            if (isKeyHashValid()
                    || isSignatureValid(packageName, keyHash)) {
                // When nobody counts as logged in, the primary slots get an empty uid and nickname
                // and a null icon, but putUserExtras still lists every stored account.
                data.putExtra("com.sina.weibo.intent.extra.USER_UID",
                        (isLoggedIn() ? currentUser.getUid() : ""));
                data.putExtra("com.sina.weibo.intent.extra.NICK_NAME",
                        (isLoggedIn() ? currentUser.getScreen_name() : ""));
                data.putExtra("com.sina.weibo.intent.extra.USER_ICON",
                        (isLoggedIn() ? loadUserIcon(currentUser) : null));
                putUserExtras(data);
                // QUICK_AUTH_UID chooses which stored account's token is returned; when it is
                // empty, the current user's token is used.
                String uid = getIntent().getStringExtra(
                        "com.sina.weibo.intent.extra.QUICK_AUTH_UID");
                logStep("1396", "4", "", "wbStartTime");
                data.putExtra("com.sina.weibo.intent.extra.WB_TOKEN",
                        getAccessTokenFor(uid));
            } else {
                // The error reply is still sent with RESULT_OK, so a caller tells failure apart by
                // the error extras.
                data.putExtra("error", "");
                data.putExtra("error_type", "");
                data.putExtra("error_description",
                        "Application is illegal");
            }
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Interactive path: a login comes first when needed, and onActivityResult then
            // continues to authorization.
            logStep("1396", "1", "", "wbStartTime");
            if (!isLoggedIn()) {
                startLogin();
            } else {
                startSsoAuthorize();
            }
        }
    }

    /**
     * Hands the checked request parameters to the authorization screen. Its result comes back
     * under request code 778.
     */
    private void startSsoAuthorize() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sso_authorize");
        bundle.putString("extra_clientid", appKey);
        bundle.putString("extra_redirecturi", redirectUri);
        bundle.putString("extra_packagename", packageName);
        bundle.putString("extra_key_hash", keyHash);
        bundle.putString("extra_scope", scope);
        bundle.putString("extra_aid", aid);
        RouterManager.getInstance().routeToPath("/account/ssoauthorize").withExtras(bundle).setRequestCode(778).navigate(this);
    }

    /**
     * The login result comes back under 777, where onActivityResult checks isLoggedIn again
     * instead of relying on the result code alone.
     */
    private void startLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sso_authorize");
        RouterManager.getInstance().routeToPath("login").withExtras(bundle).setRequestCode(777)
                .navigate(this);
    }

    /**
     * True only when both values are non-empty and the table entry for packageName equals keyHash
     * ignoring case. An unknown package gets null from get, which isEmpty treats as empty, so it
     * fails.
     */
    private boolean isKeyHashValid() {
        boolean isValid = false;
        if (!TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(keyHash)) {
            String appHashKey = null;
            if (!TextUtils.isEmpty(appHashKey = appKeyHashes
                    .get(packageName))
                    && appHashKey.equalsIgnoreCase(keyHash)) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Same comparison as isKeyHashValid but against gameKeyHashes, and only when the calling
     * package is this app. The parameters shadow the fields of the same names.
     */
    private boolean isSignatureValid(String packageName, String keyHash) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(keyHash)) {
            String referer = getCallingPackage();
            // 判断是否是微博发起的sso
            boolean isRequestFromWeibo = getPackageName().equals(referer);
            if (isRequestFromWeibo) {
                String appHashKey = null;
                if (!TextUtils.isEmpty(appHashKey = gameKeyHashes.get(packageName))
                        && appHashKey.equalsIgnoreCase(keyHash)) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Returns "" when nothing matches. Example: uid "5" while the current user is "7", so the
     * stored list is scanned and the first account with uid "5" supplies the token. With an empty
     * uid, the current user's token is returned, or "" when there is no current user.
     */
    private String getAccessTokenFor(String uid) {
        String accessToken = "";
        if (!TextUtils.isEmpty(uid)) {
            if (currentUser != null
                    && uid.equals(currentUser.getUid())
                    && !TextUtils.isEmpty(currentUser
                    .getAccessToken())) {
                accessToken = currentUser.getAccessToken();
            } else {
                List<User> accounts = getUserList();
                if (accounts != null && accounts.size() != 0) {
                    for (User info : accounts) {
                        if (uid.equals(info.getUid())) {
                            accessToken = info.getAccessToken();
                            break;
                        }
                    }
                }
            }
        } else {
            if (currentUser != null) {
                accessToken = currentUser.getAccessToken();
            }
        }
        return accessToken;
    }

    /**
     * Each stored account goes under keys USER_UID_i, NICK_NAME_i and USER_ICON_i, with i counting
     * from 0, so two accounts use suffixes _0 and _1. A null entry keeps its slot with empty
     * strings and a null icon, so the indexes stay aligned with the list.
     */
    private void putUserExtras(Intent data) {
        List<User> userList = getUserList();
        if (userList != null && userList.size() != 0) {
            for (int i = 0; i < userList.size(); i++) {
                User u = userList.get(i);
                String uidExtra = "com.sina.weibo.intent.extra.USER_UID_" + i;
                String nickNameExtra = "com.sina.weibo.intent.extra.NICK_NAME_"
                        + i;
                String userIconExtra = "com.sina.weibo.intent.extra.USER_ICON_"
                        + i;
                data.putExtra(uidExtra, u != null ? u.getUid() : "");
                data.putExtra(nickNameExtra,
                        u != null ? u.getScreen_name() : "");
                data.putExtra(userIconExtra,
                        u != null ? loadUserIcon(u) : null);
            }
        }
    }

    /**
     * Null when the AccountManager service is not registered, and callers check for null before
     * iterating.
     */
    private List<User> getUserList() {
        return AppBootstrap.getInstance().getService(AccountManager.class) != null ?
                AppBootstrap.getInstance().getService(AccountManager.class)
                        .getUserList() : null;

    }

    private User getCurrentUser() {
        User user = null;
        if (AppBootstrap.getInstance().getService(AccountManager.class) != null) {
            user = AppBootstrap.getInstance()
                    .getService(AccountManager.class).getCurrentUser();
        }
        return user;
    }

    /**
     * A current user whose type is 1 still counts as not logged in.
     */
    private boolean isLoggedIn() {
        User user = getCurrentUser();
        if (user != null && user.getUserType() != 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @category 获取用户头像
     */
    private byte[] loadUserIcon(User user) {
        // Returns a 60x60 JPEG at quality 75 built from the stored icon path. It returns null when
        // there is no path, when decoding fails, or when memory runs out.
        if (user != null) {
            String iconPath = getIconPath(user);
            if (!TextUtils.isEmpty(iconPath)) {
                Bitmap bmp = null;
                ByteArrayOutputStream baos = null;
                try {
                    bmp = AccountUtils.decodeBitmap(iconPath, null);
                    if (bmp == null || bmp.isRecycled()) {
                        return null;
                    }
                    // The final false selects unfiltered scaling. The source is recycled next to
                    // free its pixels before compressing, and the scaled bitmap is checked
                    // separately below.
                    Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, 60, 60, false);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    if (scaleBmp != null && !scaleBmp.isRecycled()) {
                        baos = new ByteArrayOutputStream();
                        scaleBmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        byte[] bytes = baos.toByteArray();
                        return bytes;
                    } else {
                        return null;
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * @category 获取用户头像路径
     */
    private String getIconPath(User user) {
        // The path is read from the default preferences under "login_icon_large_" plus the user's
        // name. A missing entry gives null, which loadUserIcon treats as no icon.
        String iconPath = user == null ? "" :
                KeyValueStore.getDefaultPreferences(this)
                        .getString("login_icon_large_" + user.getName(), null);
        return iconPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from either child screen logs the failure for that step and cancels
        // the whole request.
        if (resultCode != RESULT_OK) {
            logFailure(requestCode);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        switch (requestCode) {
            case 777:
                // A successful login screen is not enough: the account must now count as logged in
                // before authorization starts.
                if (isLoggedIn()) {
                    currentUser = getCurrentUser();
                    logStep("1397", "1", "0", "loginResTime");
                    startSsoAuthorize();
                } else {
                    logStep("1397", "1", "-1", "loginResTime");
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                break;
            case 778:
                // Both extras are required, and if either is missing the request is canceled and
                // logged with result -1.
                SsoAuthorizeResult result = (SsoAuthorizeResult) data.getSerializableExtra("result_extra_ssoauthorize");
                User user = (User) data.getSerializableExtra("result_extra_user");
                if (result != null && user != null) {
                    Intent intent = new Intent();
                    intent.putExtra("_weibo_appPackage", this.getPackageName());
                    intent.putExtra("_weibo_transaction", getIntent().getStringExtra("_weibo_transaction"));
                    intent.putExtra("com.sina.weibo.intent.extra.NICK_NAME", user.getScreen_name());
                    // The reply takes its token fields from the authorization result and the
                    // display name and icon from the returned user.
                    intent.putExtra("com.sina.weibo.intent.extra.USER_ICON", loadUserIcon(user));
                    intent.putExtra("uid", result.getmUid());
                    intent.putExtra("access_token", result.getmAccessToken());
                    intent.putExtra("refresh_token", result.getmRefreshToken());
                    intent.putExtra("expires_in", result.getmExpiresIn());
                    intent.putExtra("userName", user.getScreen_name());
                    logStep("1399", "1", "0", "endTime");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    logStep("1399", "1", "-1", "endTime");
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                break;
            // An unknown request code cancels the request, and logFailure writes nothing for it.
            default:
                logFailure(requestCode);
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The transaction id goes under "startTime", the current time in milliseconds goes under the
     * key named by resTime, and "result" is added only when non-empty. A null transaction id is
     * logged as "".
     */
    public void logStep(String logId, String type, String result, String resTime) {
        Bundle data = new Bundle();
        String transactionId = this.transactionId != null ? this.transactionId : "";
        data.putString("startTime", transactionId);
        data.putString("type", type);
        data.putString(resTime, String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(result)) {
            data.putString("result", result);
        }
        ActionLogger.log(logId, null, data, this);
    }

    /**
     * Picks the failure log entry matching a child request code; any other code logs nothing.
     */
    public void logFailure(int requestCode) {
        if (requestCode == 777) {
            logStep("1397", "1", "-1", "endTime");
        } else if (requestCode == 778) {
            logStep("1399", "1", "-1", "endTime");
        }
    }
}
