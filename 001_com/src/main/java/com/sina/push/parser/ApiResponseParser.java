/*
 * Turns server JSON replies into objects: parseMessage reads errno and errmsg into an ErrorInfo,
 * and parseResult reads result, conn_type and an optional data.gdid into a Result. checkApiError
 * is a guard a caller can run on a reply; it reuses parseMessage and raises PushApiException when
 * the reply carries an error code or message. Text that is not a JSON object surfaces as
 * PushParseException from whichever method parses it.
 */
package com.sina.push.parser;

import android.text.TextUtils;

import com.sina.push.exception.PushApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.packet.ErrorInfo;
import com.sina.push.packet.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ApiResponseParser
 */

public class ApiResponseParser {

    /**
     * 解析服务器返回的信息
     *
     * @param responseStr 服务器返回的Json数据
     * @return 信息对象
     * @throws com.sina.push.exception.PushParseException
     */
    public static ErrorInfo parseMessage(String responseStr)
            throws PushParseException {
        ErrorInfo msg = null;

        try {
            JSONObject js = new JSONObject(responseStr);
            msg = new ErrorInfo();
            // optString yields an empty string for a missing key, so an absent errno or errmsg is
            // stored as "" rather than null.
            msg.setErrno(js.optString("errno"));
            msg.setErrmsg(js.optString("errmsg"));

        } catch (JSONException e) {
            e.printStackTrace();
            throw new PushParseException(e.toString());
        }

        return msg;
    }

    /**
     * 检查Api结果。
     *
     * @param responseStr 服务器返回的Json数据
     * @throws PushApiException
     * @throws PushParseException
     */
    public static void checkApiError(String responseStr)
            throws PushApiException, PushParseException {

        // A null or empty reply counts as no error, and nothing is parsed.
        if (TextUtils.isEmpty(responseStr)) return;

        // Parsing happens only when the text "errno" occurs after the first character; replies
        // without it return with no checks.
        if (responseStr.indexOf("errno") > 0) {

            ErrorInfo msg = ApiResponseParser.parseMessage(responseStr);

            // Either field being non-empty counts as an error, so {"errno":"","errmsg":""} passes
            // without an exception.
            if(!TextUtils.isEmpty(msg.getErrmsg())
                    || !TextUtils.isEmpty(msg.getErrno())) {

                throw new PushApiException(msg);
            }
        }
    }

    /**
     * 解析服务器返回的信息
     *
     * @param responseStr 服务器返回的Json数据
     * @return 信息对象
     * @throws com.sina.push.exception.PushParseException
     */
    public static Result parseResult(String responseStr)
            throws PushParseException {

        Result rlt = null;

        try {
            JSONObject js = new JSONObject(responseStr);
            rlt = new Result();
            rlt.setResult(js.optString("result"));
            rlt.setConnType(js.optString("conn_type"));

            // optJSONObject gives null when data is absent or not an object, and gdid is then left
            // unset.
            JSONObject reco = js.optJSONObject("data");
            if (reco != null) {
                rlt.setGdid(reco.optString("gdid"));
            }
        } catch (JSONException e) {
            throw new PushParseException(e.toString());
        }

        return rlt;
    }

}
