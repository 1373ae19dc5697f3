/*
 * Implements the provider by passing device keys, signing and decryption to the UtilitySo
 * singleton along with the system application context, and builds tokens as an MD5 hash.
 */
package com.sina.weibo.wcff.security;

import android.text.TextUtils;

import com.sina.weibo.wcff.utils.TextEncoder;
import com.sina.weibo.wcfc.sobusiness.UtilitySo;
import com.sina.weibo.wcff.AppContext;

public class UtilitySecretProvider implements SecretProvider {
    private AppContext appContext;

    /**
     * A one-entry cache shared by all instances, holding the last input and its signature and
     * guarded by lock.
     */
    private static Object lock = new Object();
    private static String cachedInput = null;
    private static String cachedResult = null;

    public UtilitySecretProvider(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public String getDeviceKey(String sid) {
       return UtilitySo.getInstance().getIValue(appContext.getSysApplicationContext(), sid);
    }

    @Override
    public String calculateSign(String srcArray) {
        synchronized (lock) {
            // A repeat of the last input returns the cached signature unless that signature is
            // empty; a null input throws NullPointerException here.
            if(srcArray.equals(cachedInput) && !TextUtils.isEmpty(cachedResult)) {
                return cachedResult;
            }else {
                cachedInput = srcArray;
                cachedResult = UtilitySo.getInstance().newCalculateS(appContext.getSysApplicationContext(), srcArray);
                return cachedResult;
            }
        }
    }

    @Override
    public String decryptString(String str) {
        return UtilitySo.getInstance().getDecryptionString(appContext.getSysApplicationContext(), str);
    }

    @Override
    public String buildToken(String uid, String did) {
        // A null or empty uid becomes an empty string; the hashed text is uid, slash, did, slash
        // and a fixed suffix, so uid 42 and did d1 hash "42/d1/" followed by that suffix.
        String uidTmp = uid;
        if (TextUtils.isEmpty(uid)) {
            uidTmp = "";
        }
        String shaText = uidTmp + "/" + did + "/" + "obiew";
        String md5Token = TextEncoder.md5(shaText);
        return md5Token;
    }
}
