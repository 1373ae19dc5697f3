/*
 * Reads the access-code part of an API error into an AccessCode, tests it for a captcha, and packs
 * it into a Bundle. parseAccessCode does the reading. hasCaptcha builds on it, and
 * buildCaptchaBundle takes an AccessCode such as the one it returns.
 */
package com.sina.weibochaohua.account.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibochaohua.sdk.models.AccessCode;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessCodeUtils {

    /**
     * @param apiException 网络回调的API异常
     * @return 是否有验证码
     */
    public static boolean hasCaptcha(APIException apiException) {
        AccessCode accessCode = parseAccessCode(apiException);
        return accessCode != null && !TextUtils.isEmpty(accessCode.cpt);
    }

    /**
     * @param apiException 网络回调的API异常
     * @return 生成验证码信息
     */
    public static AccessCode parseAccessCode(APIException apiException) {
        AccessCode accessCode = null;
        // Each link of the chain is checked because any of them may be null. The accessCode value
        // is turned into a string and parsed again as JSON. The method returns null when a check
        // fails, or when that text is not valid JSON, in which case the stack trace is printed.
        if (apiException != null
                && apiException.getErrorMessage() != null
                && apiException.getErrorMessage().accessCode != null
                && !TextUtils.isEmpty(apiException.getErrorMessage().accessCode.toString())) {
            try {
                JSONObject jsonObject = new JSONObject(apiException.getErrorMessage().accessCode.toString());
                accessCode = new AccessCode(jsonObject);
                // The title comes from the error's errmsg rather than from the access-code JSON.
                accessCode.title = apiException.getErrorMessage().getErrmsg();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return accessCode;
    }

    /**
     * @param accessCode 验证码信息
     * @return 组装成bundle
     */
    public static Bundle buildCaptchaBundle(AccessCode accessCode) {
        Bundle bundle = new Bundle();
        // Without a non-empty cpt the Bundle comes back empty, not null. The code field is stored
        // under the key cptcode.
        if (accessCode != null && !TextUtils.isEmpty(accessCode.cpt)) {
            bundle.putString("cpt", accessCode.cpt);
            bundle.putString("cptcode", accessCode.code);
            bundle.putString("entry", accessCode.entry);
        }
        return bundle;
    }
}
