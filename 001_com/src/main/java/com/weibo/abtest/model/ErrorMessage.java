/*
 * Holds an error reply that Gson fills from JSON. The annotated private fields read the keys
 * errno, errmsg, mobile, errtitle, errurl, okbtntext and canclebtntext, and the public fields bind
 * by their own names. getErrorMessage and getErrmsg both return errmsg.
 */
package com.weibo.abtest.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ErrorMessage implements Serializable {
    public int msgverify;
    public String phone_list;
    public String phone;
    public String code;
    public String retcode;
    @SerializedName("errno")
    private String errno;
    @SerializedName("errmsg")
    private String errmsg;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("errtitle")
    private String errtitle;
    @SerializedName("errurl")
    private String errurl;
    @SerializedName("okbtntext")
    private String okbtntext;
    @SerializedName("canclebtntext")
    private String canclebtntext;
    public int isjump;

    /**
     * "101" is one of two codes isWrongPassword accepts; the other, "-100", is written inline.
     */
    private static final String ERROR_USER_OR_PASSWORD_WRONG = "101";
    /**
     * A fixed value keeps serialized instances readable as long as it is left unchanged.
     */
    private static final long serialVersionUID = -3520141581224797209L;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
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
     * TextUtils.isEmpty treats both null and "" as empty, so a reply missing both errno and errmsg
     * counts as no error.
     */
    public boolean isError() {
        return !TextUtils.isEmpty(errno) || !TextUtils.isEmpty(errmsg);
    }

    public boolean isWrongPassword() {
        // The literals sit on the left, so a null errno gives false instead of throwing.
        return (ERROR_USER_OR_PASSWORD_WRONG.equals(errno) || "-100".equals(errno));
    }

    @Override
    public String toString() {
        return "errno:" + errno + ", errmsg:" + errmsg + ", msgverify:" + msgverify + ", phonelist:" + phone_list + ", phone:" + phone +
                ", code:" + code + ", retcode:" + retcode + ", errurl:" + errurl;
    }

}
