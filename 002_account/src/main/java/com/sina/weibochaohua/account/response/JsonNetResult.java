package com.sina.weibochaohua.account.response;

import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.io.Serializable;

/**
 * Plain result of a submit call: result flag and message.
 */
@ParseWith(parser = GsonResultParser.class)
public class JsonNetResult implements Serializable {
    /**
     * Filled by GsonResultParser. Stays false when the reply has no result field.
     */
    private boolean result;
    private String msg;

    public boolean isSuccessful() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
