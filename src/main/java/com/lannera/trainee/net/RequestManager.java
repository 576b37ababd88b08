/*
 * Singleton that runs Retrofit Calls and turns their outcome into CallBack events. enqueue calls
 * onStart, then maps a 2xx, 4xx or 5xx status, or a transport failure, to one onSuccess or onError
 * followed by onFinish. execute runs a Call on the calling thread, and cancel stops one already
 * started. A Call can be sent only once, so each method checks its state first.
 */
package com.lannera.trainee.net;

import com.lannera.trainee.util.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求管理类
 */
public class RequestManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RequestManager instance = new RequestManager();

    private RequestManager() {

    }

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * 异步请求
     */
    public <T> void enqueue(final Call call, final CallBack<T> callBack) {
        // A null, already executed or canceled Call returns silently before onStart, so the
        // callback receives no events at all in those cases.
        if (call == null) return;
        if (call.isExecuted()) return;
        if (call.isCanceled()) return;  // 已取消，不能再次请求

        // onStart runs synchronously on the caller's thread before the request is queued; the
        // other events arrive later through Retrofit's callback.
        callBack.onStart();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {

                if (response != null) {
                    LogUtil.e("response.body = " + response.body());
                }
                int code = response.raw().code();
                // A 2xx with a null body, such as an empty 204, is reported through onError with
                // the real status code rather than as success.
                if (code >= 200 && code < 300) {    // 成功
                    T data = response.body();
                    if (data == null) {
                        callBack.onError(code, new Exception("返回数据格式异常"));
                    } else {
                        callBack.onSuccess(data);
                    }
                    callBack.onFinish();
                } else if (code >= 400 && code < 500) { // 客户端异常
                    Exception error;
                    switch (code) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            error = new Exception("请求参数有误");
                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            error = new Exception("需要验证用户身份");
                            break;
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            error = new Exception("服务器拒绝了你的请求");
                            break;
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            error = new Exception("网络连接不存在");
                            break;
                        default:
                            error = new Exception("请求失败");
                            break;
                    }
                    callBack.onError(code, error);
                    callBack.onFinish();
                } else if (code >= 500) {   // 服务器异常
                    callBack.onError(code, new Exception("服务器异常"));
                    callBack.onFinish();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                LogUtil.e("onFailure，t = " + t.getMessage() + ", t.getClass = " + t.getClass());

                // Transport failures carry -1 in place of an HTTP status. The three known types
                // are replaced by new exceptions of the same class with a user-facing message, so
                // callers can still test the type but the original cause is not attached.
                if (t instanceof ConnectException) {
                    callBack.onError(-1, new ConnectException("网络异常，请检查网络是否打开，是否启用网络权限"));
                } else if (t instanceof TimeoutException) {
                    callBack.onError(-1, new TimeoutException("网络连接超时"));
                } else if (t instanceof SocketTimeoutException) {
                    callBack.onError(-1, new SocketTimeoutException("服务器响应超时"));
                } else {
                    // Anything else, including the IOException Retrofit delivers after a cancel,
                    // is passed through unchanged.
                    callBack.onError(-1, t);
                }

                // onFinish follows onError here just as it does in each reporting branch of
                // onResponse.
                callBack.onFinish();
            }
        });
    }

    /**
     * 同步请求
     * 注意：同步请求需要自己在子线程里请求
     */
    public <T> Response<T> execute(Call<T> call) throws IOException {
        // Returns null instead of throwing for a null or already used Call, so callers must check
        // for null as well as catch IOException.
        if (call == null) return null;
        if (call.isExecuted()) return null;

        // Non-2xx statuses come back as a Response rather than an exception; only I/O failures
        // throw.
        return call.execute();
    }

    /**
     * 取消请求
     */
    public void cancel(Call call) {
        if (call == null) return;
        // Only a Call already enqueued or executed is canceled; an enqueued one then ends in
        // onError with -1 followed by onFinish.
        if (!call.isExecuted()) return;
        if (call.isCanceled()) return;

        call.cancel();
    }

}
