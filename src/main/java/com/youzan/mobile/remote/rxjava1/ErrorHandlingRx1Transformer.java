/*
 * Maps each Retrofit Response to its parsed body, or throws ErrorResponseException so that the
 * failure reaches the subscriber's onError. An HTTP failure uses the HTTP status and message. An
 * HTTP success whose body holds errorResponse is turned by buildErrorInfo into a localized message
 * with the server code. Token and kick-off errors also send a local login broadcast before the
 * throw. The Context is held weakly and read again for each item, so messages fall back to the
 * failure text captured at construction once it is gone.
 */
package com.youzan.mobile.remote.rxjava1;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * 处理请求的错误，将错误抽取成message和code.
 * 如果解析出来的数据含有errorResponse，会抛出{@link ErrorResponseException}
 *
 */
@Deprecated
public class ErrorHandlingRx1Transformer<T extends Response<R>, R extends BaseResponse> implements Observable.Transformer<T, R> {

    /**
     * 登录时token异常.
     */
    public static int ERROR_CODE_TOKEN_EXPIRED = 40009;

    /**
     * 登录时被踢.
     */
    public static int ERROR_CODE_KICK_OFF = 40010;

    public static int SUB_CODE_TOKEN_INVALID = 10000;

    public static int SUB_CODE_KICK_OFF = 10001;

    /**
     * Weak, so a pending stream does not keep the Context reachable; every get() may return null,
     * and each reader checks for that.
     */
    private WeakReference<Context> contextRef;

    /**
     * Read once in the constructor and stays null when the constructor gets a null Context; it is
     * the fallback for every empty message.
     */
    private String failureMessage;

    /**
     * Formats the kick-off time as month-day plus 24-hour clock time for the kick-off message.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    public ErrorHandlingRx1Transformer(Context context) {
        contextRef = new WeakReference<Context>(context);
        if (context != null) {
            failureMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed);
        }
    }

    @Override
    public Observable<R> call(Observable<T> observable) {
        return observable
                .map(new Func1<T, R>() {
                    @Override
                    public R call(T response) {
                        // Read per item, since the Context may be collected between subscription
                        // and emission.
                        final Context context = contextRef.get();
                        final R responseBody = response.body();

                        // Retrofit's text form of the response, passed as the detail extra of any
                        // login broadcast.
                        final String requestWithTokenUrl = response.toString();
                        String errorMessage = failureMessage;
                        int errorCode = 0;
                        // Three outcomes: a successful response with no errorResponse clears the
                        // message and passes the body on; a successful response with errorResponse
                        // uses the decoded error; anything else, including a 2xx with a null body,
                        // uses the HTTP status. Example: a 404 with message Not Found throws
                        // ErrorResponseException("Not Found", 404).
                        if (response.isSuccessful() && responseBody != null) {
                            if (responseBody.errorResponse != null) {
                                final ErrorInfo errorInfo = buildErrorInfo(requestWithTokenUrl, context,
                                        responseBody.errorResponse);
                                errorMessage = errorInfo.message;
                                errorCode = errorInfo.code;
                            } else {
                                errorMessage = null;
                            }
                        } else {
                            errorMessage = response.message();
                            errorCode = response.code();
                        }

                        // A non-null message is the failure signal; throwing inside map makes the
                        // stream emit onError instead of a value.
                        if (errorMessage != null) {
                            throw new ErrorResponseException(errorMessage, errorCode);
                        }

                        // Same object as responseBody, so a normal item passes through unchanged.
                        return response.body();
                    }

                    // Local holder that lets buildErrorInfo return both the message and the code.
                    class ErrorInfo {

                        int code;

                        String message;

                        ErrorInfo(int code, String message) {
                            this.code = code;
                            this.message = message;
                        }
                    }

                    // Picks the message for a body-level error and sends the login broadcast for
                    // token and kick-off cases; the returned code is the server code unchanged on
                    // every path.
                    private ErrorInfo buildErrorInfo(String requestWithTokenUrl,
                                                     Context context,
                                                     BaseResponse.ErrorResponse errorResponse) {
                        String errorMessage = failureMessage;
                        int errorCode = errorResponse.code;
                        // An empty msg or the default code -1 takes this branch. Example: {code:
                        // 40009, msg: ""} gets the token text and a broadcast, while {code: 500,
                        // msg: ""} gets only the failure text, with code 500.
                        if (TextUtils.isEmpty(errorResponse.msg) || errorResponse.code == -1) {
                            errorMessage = messageOrDefault(errorResponse.msg);
                            if (errorCode == ERROR_CODE_TOKEN_EXPIRED) {
                                // A collected context falls back to the generic failure text.
                                errorMessage =
                                        messageOrDefault(context == null ? null
                                                : context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid));
                                sendLoginBroadcast(requestWithTokenUrl, errorMessage);
                            }
                        } else {
                            // Every branch below needs resources, so without a context the generic
                            // failure text, or else the server message, is used.
                            if (context == null) {
                                return new ErrorInfo(errorCode, failureMessage != null ? failureMessage : errorResponse.msg);
                            }
                            // Kick-off needs both codes to match; subData is a JSON string with
                            // device_type and time, the time being epoch milliseconds as handed to
                            // Date.
                            if (errorResponse.subCode == SUB_CODE_KICK_OFF &&
                                    errorResponse.code == ERROR_CODE_KICK_OFF) {
                                final String content = errorResponse.subData;
                                // With empty subData no kick-off text is set, so the failure text
                                // from the start of the method is kept and still broadcast.
                                if (!TextUtils.isEmpty(content)) {
                                    try {
                                        // getString and getLong throw JSONException when a key is
                                        // missing or cannot be converted, which drops to the plain
                                        // kick-off text.
                                        JSONObject object = new JSONObject(content);
                                        final String deviceType = object.getString("device_type");
                                        final long timestamp = object.getLong("time");
                                        if (!TextUtils.isEmpty(deviceType) && timestamp > 0) {
                                            errorMessage = context
                                                    .getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off_with_type,
                                                            dateFormat.format(new Date(timestamp)),
                                                            deviceType);
                                        } else {
                                            errorMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
                                        }
                                    } catch (JSONException e) {
                                        errorMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_kick_off);
                                    }
                                }
                                sendLoginBroadcast(requestWithTokenUrl, errorMessage);
                            } else if (errorResponse.subCode == SUB_CODE_TOKEN_INVALID &&
                                    errorResponse.code == ERROR_CODE_KICK_OFF) {
                                // Token-invalid shares ERROR_CODE_KICK_OFF as its code and is told
                                // apart from kick-off only by subCode.
                                errorMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
                                sendLoginBroadcast(requestWithTokenUrl, errorMessage);
                            } else if (errorCode == ERROR_CODE_TOKEN_EXPIRED) {
                                errorMessage = context.getString(com.youzan.mobile.remote.R.string.zan_remote_token_valid);
                                sendLoginBroadcast(requestWithTokenUrl, errorMessage);
                            } else {
                                // Any other error keeps the server msg, which is non-empty in this
                                // branch.
                                errorMessage = messageOrDefault(errorResponse.msg);
                            }
                            // Falls back to the failure text if a localized string came out empty.
                            errorMessage = messageOrDefault(errorMessage);
                        }
                        return new ErrorInfo(errorCode, errorMessage);
                    }
                });
    }

    /**
     * 发送登录广播.
     */
    public void sendLoginBroadcast(String requestWithTokenUrl, String errorMessage) {
        // Sends a local broadcast with the message and the request text as extras, and does
        // nothing once the Context is gone. Under ResponseRx1Transformer it runs on the main
        // thread, where map runs.
        final Context context = contextRef.get();
        if (context != null) {
            Intent intent = new Intent("com.dornevik.account.action.LOGIN");
            intent.putExtra("extra_message", errorMessage);
            intent.putExtra("extra_detail", requestWithTokenUrl);
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Null or empty text becomes failureMessage, which is itself null when no Context was given.
     */
    private String messageOrDefault(String errorMessage) {
        return TextUtils.isEmpty(errorMessage) ? failureMessage : errorMessage;
    }

}
