/*
 * Contract for device keys, tokens, request signing and string decryption.
 */
package com.sina.weibo.wcff.security;

public interface SecretProvider {

    String getDeviceKey(String sid);

    String buildToken(String uid, String did);

    String calculateSign(String srcArray);

    String decryptString(String str);
}
