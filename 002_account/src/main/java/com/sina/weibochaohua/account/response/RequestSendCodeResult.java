/*
 * Holds the outcome of a request to send a verification code: a message, whether an SMS was sent,
 * a password flag, a cfrom value and a phone number. It also has a hasSendSms flag that only the
 * setter changes. It is filled through setters and read through getters, and carries @ParseWith
 * naming GsonResultParser.
 */
package com.sina.weibochaohua.account.response;

import android.support.annotation.Keep;

import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibo.wcff.network.base.GsonResultParser;

import java.io.Serializable;

@Keep
@ParseWith(parser = GsonResultParser.class)
public class RequestSendCodeResult implements Serializable , Cloneable{

    private String msg;
    private boolean sendsms;
    private boolean isPasswd;
    private String cfrom;
    private String number;
    /**
     * Starts false, and toString leaves it out.
     */
    private boolean hasSendSms = false;

    public boolean isHasSendSms() {
        return hasSendSms;
    }

    public void setHasSendSms(boolean hasSendSms) {
        this.hasSendSms = hasSendSms;
    }

    public void setSendsms(boolean sendsms) {
        this.sendsms = sendsms;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCfrom(String cfrom) {
        this.cfrom = cfrom;
    }

    public void setPasswd(boolean passwd) {
        isPasswd = passwd;
    }

    public boolean isSendsms() {
        return sendsms;
    }

    public boolean isPasswd() {
        return isPasswd;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }

    public String getCfrom() {
        return cfrom;
    }

    /**
     * A fresh instance prints [msg:null sendsms:false isPasswd:false cfrom:null number:null].
     */
    @Override
    public String toString() {
        return "[" +
                "msg:" + msg +
                " sendsms:" + sendsms +
                " isPasswd:" + isPasswd +
                " cfrom:" + cfrom +
                " number:" + number +
                "]";
    }
}
