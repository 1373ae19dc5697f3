/*
 * Holds the error fields of an API response, filled by Gson from JSON keys or set by hand. It
 * answers whether a response carries an error and whether that error is a wrong-credentials code.
 * ApiErrorHandler builds or parses one and attaches it to the exception it throws.
 */
package com.sina.weibo.wcff.network.base;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ErrorMessage implements Serializable {

    private static final long serialVersionUID = -3520141581224797209L;
    private static final String ERROR_USER_OR_PASSWORD_WRONG = "101";

    /**
     * errno is error code
     */
    @SerializedName("errno")
    private String errno;

    /**
     * errmsg is error message
     */
    @SerializedName("errmsg")
    private String errmsg;


    @SerializedName("mobile")
    private String mobile;

    @SerializedName("errtitle")
    private String errtitle;

    @SerializedName("okbtntext")
    private String okbtntext;

    @SerializedName("canclebtntext")
    private String canclebtntext;

    @SerializedName("errurl")
    private String errurl;

    public int isjump;

    public int msgverify;

    public String phone_list;

    public String phone;

    public String code;
    public String retcode;

    @SerializedName("annotations")
    public JsonObject accessCode;

    public String getErrorCode() {
        return errno;
    }

    public void setErrorCode(String errorCode) {
        this.errno = errorCode;
    }

    public String getErrorMessage() {
        return errmsg;
    }

    public void setErrorMessage(String errorMessage) {
        this.errmsg = errorMessage;
    }

    public String getMobile(){
        return mobile;
    }

    public void setMobile(String mobile){
        this.mobile = mobile;
    }

    public String getErrtitle() {
        return errtitle;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getErrurl() {
        return errurl;
    }

    public String getOkbtntext() {
        return okbtntext;
    }

    public String getCanclebtntext() {
        return canclebtntext;
    }

    /**
     * An error is present if either errno or errmsg is non-empty. code and retcode are not
     * consulted, so a body carrying only those counts as no error.
     */
    public boolean isError() {
        return !TextUtils.isEmpty(errno) || !TextUtils.isEmpty(errmsg);
    }

    public boolean isWrongPassword() {
        // Matches errno against two codes, "101" or "-100". A null errno simply returns false,
        // since equals is called on the constants.
        return ERROR_USER_OR_PASSWORD_WRONG.equals(errno) || "-100".equals(errno);
    }

    @Override
    public String toString() {
        // Leaves out mobile, the title and button texts, and accessCode.
        return "errno:" + errno + ", errmsg:" + errmsg + ", msgverify:" + msgverify + ", phonelist:" + phone_list + ", phone:" + phone + ", code:" + code + ", retcode:" + retcode + ", errurl:" + errurl;
    }
}
