/*
 * Static helpers for the sign-in and account screens, with no instance state. They look up
 * services from AppBootstrap and format or check phone numbers and area codes. They build small
 * HTML snippets for Html.fromHtml, measure system bars, hide the keyboard and log sign-in events.
 * saveUser ties the account pieces together: it sets the current user, then persists and
 * broadcasts the user's cookies through persistUserCookies, then records the account for quick
 * sign-in. The only shared state is a cached status bar height.
 */
package com.sina.weibochaohua.foundation.account.util;

import android.content.Context;
import android.view.View;
import android.telephony.TelephonyManager;
import android.os.IBinder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.log.NamedLog;
import com.sina.weibo.wcff.log.StatisticsLogger;
import com.sina.weibo.wcff.model.CookieData;
import com.sina.weibo.wcff.statistics.StatisticsAware;
import com.sina.weibo.wcff.utils.UserUpdateSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils {
    // 状态栏的高度
    private static int statusBarHeight;

    public static JsonUserInfo getCurrentUser() {
        // Looks up the AccountManager service on every call and returns its full info for the
        // current user.
        AccountManager accountManager = AppBootstrap.getInstance().getService(
                AccountManager.class);
        return accountManager.getCurrentFullUserInfo();
    }

    public static String formatPhone(String phone) {
        StringBuffer sb = new StringBuffer();
        // Expects at least 11 characters and splits them 3-4-4, so "13812345678" becomes "138 1234
        // 5678". Characters after the eleventh are dropped.
        sb.append(phone.substring(0, 3));
        sb.append(" ");
        sb.append(phone.substring(3, 7));
        sb.append(" ");
        sb.append(phone.substring(7, 11));
        return sb.toString();
    }

    public static void clearStack(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.sina.weibo.action.clear_stack");
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // for this action get the request.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * 显示隐藏电话
     */
    public static String maskPhone(String phoneNum) {
        int len = phoneNum.length();
        StringBuffer buffer = new StringBuffer();
        // Keeps more digits at each end for longer numbers. For example, "13812345678" (length 11)
        // keeps 3 and 3 and becomes "138*****678", and "123456" (length 6) keeps 2 and 2 and
        // becomes "12**56".
        if(len >=8){
            buffer.append(phoneNum.substring(0, 3));
            appendMask(buffer, len - 6);
            buffer.append(phoneNum.substring(len - 3,len));
        }else{
            if(len >= 5){
                buffer.append(phoneNum.substring(0, 2));
                appendMask(buffer, len - 4);
                buffer.append(phoneNum.substring(len - 2,len));
            }else{
                // Below 5 characters one digit is kept at each end, so "1234" becomes "1**4".
                buffer.append(phoneNum.substring(0, 1));
                appendMask(buffer, len - 2);
                buffer.append(phoneNum.substring(len - 1,len));
            }
        }
        return buffer.toString();
    }

    private static void appendMask(StringBuffer buffer, int num){
        // A count of zero or less appends nothing.
        for (int i = 0; i < num; i++) {
            buffer.append("*");
        }
    }
    public static boolean isMainlandMobile(String mobile) {
        // Accepts exactly 11 digits starting with 1 followed by 3, 5, 7 or 8. So "13812345678"
        // matches, while "14812345678" or any string with spaces or a leading + does not.
        String MOBILE = "^1(3[0-9]|5[0-9]|8[0-9]|7[0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(MOBILE);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    public static boolean isDomesticPhone(String phoneStr) {
        String isNum = "^[0-9]*$";
        String isNotOverSea = "^[1][3|4|5|7|8][0-9]{9}$";
        // Returns true for an all-digit string that is not an 11-digit number starting with 1 and
        // one of 3, 4, 5, 7, 8. So "0012025550123" gives true and "13812345678" gives false. An
        // empty string counts as all digits and also gives true.
        if (matchesPattern(isNum, phoneStr) && !matchesPattern(isNotOverSea, phoneStr)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean matchesPattern(String exp, String value) {
        Pattern pattern = Pattern.compile(exp);
        Matcher matcher = pattern.matcher(value);
        // Uses find, but both patterns passed in are anchored with ^ and $, so in practice the
        // whole value must match. The pattern is compiled again on every call.
        return matcher.find();
    }
    /**
     * 获得状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // The lookup runs only until a positive height is cached. If the resource id is not found,
        // it is retried on each call and 0 is returned.
        if (statusBarHeight <= 0) {
            int resourceId = context.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(
                        resourceId);
            }
        }
        return statusBarHeight;
    }
    public static void hideKeyboard(Context ctx, EditText et) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the given field's window token. HIDE_NOT_ALWAYS asks the system to hide the
        // keyboard unless the user opened it explicitly.
        imm.hideSoftInputFromWindow(et.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 保存用户信息
     */
    public static void saveUser(PageContext context, User user) {
        AccountManager accountManager = AppBootstrap.getInstance().getService(
                AccountManager.class);
        if (accountManager != null) {
            // The in-memory current user is set before the cookies are persisted. A null user is
            // still passed on here, and persistUserCookies then clears the stored cookies.
            accountManager.setCurrentUser(user);
        }
        persistUserCookies(context, user);
        // The quick-login screen offers this account at the next sign-in.
        StorageManager storageManager = AppBootstrap.getInstance().getService(StorageManager.class);
        // Skipped for a null user, so signing out leaves the last quick-login entry in place.
        // apply writes asynchronously.
        if (storageManager != null && user != null) {
            storageManager.getSharedPreferences("quick_login").edit()
                    .putString("quick_login_uid", user.getUid())
                    .putString("quick_login_gsid", user.getGsid())
                    .putString("quick_login_nickname", user.getScreen_name())
                    .apply();
        }
    }

    public static void persistUserCookies(PageContext context, User user) {
        if (user != null) {
            CookieData cookie = user.getCookie();
            if (cookie != null) {
                // Copies the cookie map into a list of pairs in the map's key iteration order. The
                // list is set on the cookie before it is saved.
                List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
                Map<String, String> tmp = cookie.getCookieMap();
                Set<String> set = tmp.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    result.add(new Pair<String, String>(key, tmp.get(key)));
                }
                cookie.setCookieList(result);
                // The cookie is saved, then listeners are told the user changed, then the cookie
                // is synced, in that order on the same UserUpdateSender instance.
                UserUpdateSender.getInstance(context).saveCookie(cookie);
                UserUpdateSender.getInstance(context).notifyUserChanged(user);
                UserUpdateSender.getInstance(context).syncCookie(cookie);
            }
        }else{
            // A null user clears what UserUpdateSender holds. A user without a cookie changes
            // nothing here.
            UserUpdateSender.getInstance(context).clear();
        }

    }

    /**
     * 写登录结果
     */
    public static void logLoginResult(String loginType, boolean isSuccess,
                                      String failReason, StatisticsAware statisticsAware) {
        Bundle paramsBundle = new Bundle();
        // Every result is logged under the event name "loginSuccess", with the outcome in
        // isSuccess as the string "true" or "false".
        paramsBundle.putString("isSuccess", String.valueOf(isSuccess));
        paramsBundle.putString("failReason", failReason);
        paramsBundle.putString("loginMethod", loginType);
        logEvent("loginSuccess", paramsBundle,
                statisticsAware);
    }

    /**
     * 写事件
     */
    public static void logEvent(String actionLog, Bundle paramsBundle,
                                StatisticsAware statisticsAware) {
        // Events with an empty name or no StatisticsAware are dropped silently.
        if (TextUtils.isEmpty(actionLog) || statisticsAware == null) {
            return;
        }

        NamedLog log = new NamedLog(actionLog);
        log.putAllContent(paramsBundle);
        StatisticsLogger.logEntry(log, statisticsAware);
    }
    /**
     * 将 00 开头的区号转换成 + 开头, 86 转换成 +86, 其他情况不处理
     */
    public static String toIddPrefix(String code) {
        if (!TextUtils.isEmpty(code)) {
            // "0044" becomes "+44" and "86" becomes "+86". Codes such as "+1" or "44" come back
            // unchanged, as do null and empty input.
            if (code.startsWith("00")) {
                code = "+" + code.substring(2);
            } else if (code.equals("86")) {
                code = "+" + code;
            }
        }
        return code;
    }
    /**
     * 将 + 开头的区号转换成 00 开头, 86 转换成 0086, 其他情况不处理
     */
    public static String toPlusPrefix(String code) {
        if (!TextUtils.isEmpty(code)) {
            // The reverse of toIddPrefix: "+44" becomes "0044" and "86" becomes "0086". Anything
            // else, including null, is returned as given.
            if (code.startsWith("+")) {
                code = "00" + code.substring(1);
            } else if (code.equals("86")) {
                code = "00" + code;
            }
        }
        return code;
    }

    /**
     * Hides the soft keyboard of whatever view has focus in the activity.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // If nothing has focus, the decor view's token is used, which still belongs to the
            // activity's window.
            IBinder token = focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken();
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A server message that cannot be shown to the user.
     */
    public static boolean isInvalidMessage(String message) {
        // The literal string "null" counts as invalid as well as null or empty text.
        return TextUtils.isEmpty(message) || "null".equals(message);
    }

    /**
     * The text in the given colour, as HTML for Html.fromHtml.
     */
    public static String colorize(String text, String color) {
        // Only the text is HTML-escaped. The colour is inserted as given, and null text becomes an
        // empty font element.
        return "<font color=\"" + color + "\">" + TextUtils.htmlEncode(text == null ? "" : text) + "</font>";
    }

    /**
     * A hint as HTML, made smaller by the given number of steps.
     */
    public static String formatHint(String hint, int smallerSteps) {
        StringBuilder sb = new StringBuilder();
        // Each step nests one more small tag around the escaped hint. A value of zero or less
        // returns the escaped hint alone.
        for (int i = 0; i < smallerSteps; i++) {
            sb.append("<small>");
        }
        sb.append(TextUtils.htmlEncode(hint == null ? "" : hint));
        for (int i = 0; i < smallerSteps; i++) {
            sb.append("</small>");
        }
        return sb.toString();
    }

    /**
     * A count for display: as is below 10000, else in thousands with one decimal ("12.3K").
     */
    public static String formatCount(Context context, int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Divides by 1000 as a float and rounds to one decimal: 12345 becomes "12.3K" and 10000
        // becomes "10.0K". Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(java.util.Locale.US, "%.1fK", count / 1000f);
    }

    /**
     * The SIM's own number, or null when unknown or not permitted.
     */
    public static String getLinePhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns null when the service is missing or the phone-state permission is not
            // granted.
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Height of the system navigation bar, added when scrolling a form above the keyboard.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Unlike the status bar height, this is looked up on every call and is 0 when the system
        // resource does not exist.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
