/*
 * Holds the reply of the third-party phone binding call, filled by GsonResultParser from the msg,
 * number, sendsms and errno keys. ThirdBindPhoneTask hands it to onBindSuccess together with the
 * phone and source it sent.
 */
package com.sina.weibochaohua.account.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibo.wcff.network.base.GsonResultParser;

import java.io.Serializable;

@ParseWith(parser = GsonResultParser.class)
@Keep

public class ThirdBindPhoneResult implements Serializable {

    @SerializedName("msg")
    private String msg;//返回信息
    
    @SerializedName("number")
    private String number;
    @SerializedName("sendsms")
    private boolean sendsms;
    
    @SerializedName("errno")
    private String errno;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSendsms() {
        return sendsms;
    }

    public void setSendsms(boolean sendsms) {
        this.sendsms = sendsms;
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }
    
    
}
