/*
 * Checks a Response for API errors and throws when it finds one. A non-success response becomes an
 * APIException built from its code and body. A successful one has its message parsed by
 * parseErrorMessage and throws only if the result reports an error. Wrong-password errors are also
 * passed to the page context before being thrown. All exceptions escape unchecked through
 * sneakyThrow, so callers must expect AppException subtypes even though no throws clause names
 * them.
 */
package com.sina.weibo.wcff.network.exception;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.exception.AppException;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.base.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorHandler {

    public static void checkResponse(PageContext context, Response response, boolean isChaohua) {
        try {
            AppException appException = null;
            if (!response.isSuccess()) {
                ErrorMessage errorMessage = new ErrorMessage();
                errorMessage.setErrorCode(String.valueOf(response.getCode()));
                errorMessage.setErrorMessage(response.getBody());
                appException = new APIException(response.getBody());
                ((APIException) appException).setErrorMessage(errorMessage);
            } else {
                String json = response.getMessage();
                if (json != null) {
                    ErrorMessage errorMessage = null;
                    try {
                        errorMessage = parseErrorMessage(isChaohua, json);

                    } catch (JsonSyntaxException e) {
                        // a malformed body is not treated as an API error
                    } catch (JSONException e) {
                        // A body that is not a JSON object, such as an array or plain text, fails
                        // in new JSONObject and lands here. The call then throws an APIException
                        // wrapping the JSONException, with no ErrorMessage attached.
                        appException = new APIException(e);
                    }
                    if (errorMessage != null && errorMessage.isError()) {
                        String message = errorMessage.getErrorMessage();
                        if (errorMessage.isWrongPassword()) {
                            appException = new WrongPasswordException(message);
                            ((APIException) appException).setErrorMessage(errorMessage);
                            // The context sees the wrong-password exception before it is thrown.
                            // The ordinary API error path never notifies it.
                            context.handleError(appException);
                        } else {
                            appException = new APIException(message);
                            ((APIException) appException).setErrorMessage(errorMessage);
                        }
                    }
                }
            }
            if (appException != null) {
                throw appException;
            }
        } catch (Throwable throwable) {
            // rethrows checked exceptions without declaring them
            throw sneakyThrow(throwable);
        }
    }

    public static ErrorMessage parseErrorMessage(boolean isChaohua, String json) throws JSONException {
        ErrorMessage errorMessage;
        // With isChaohua true, {"code":"123","msg":"x"} yields errno and code "123" with errmsg
        // "x". Code "100000" yields null, which checkResponse treats as no error. A body without a
        // code key falls back to Gson.
        JSONObject jsonObject = new JSONObject(json);
        String code = jsonObject.optString("code");
        if (isChaohua) {
            if (!TextUtils.isEmpty(code)) {
                if ("100000".equals(code)) {
                    errorMessage = null;
                } else {
                    errorMessage = new ErrorMessage();
                    errorMessage.code = code;
                    errorMessage.setErrorCode(code);
                    errorMessage.setErrorMessage(jsonObject.optString("msg"));
                }
            } else {
                errorMessage = GsonUtils.fromJson(json, ErrorMessage.class);
            }
        } else {
            errorMessage = GsonUtils.fromJson(json, ErrorMessage.class);
        }
        return errorMessage;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Casting to the inferred T makes the compiler treat a checked exception as unchecked. The
        // method never returns; its RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
