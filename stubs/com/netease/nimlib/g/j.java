/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.g;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;

/**
 * One service call: b(result) or a(code) sets its outcome, a() ends it. The outcome reaches the
 * callback on the main looper, whether the callback is set before or after the end.
 */
public class j {
    private static final int SUCCESS = 200;
    private Object result;
    private int code = SUCCESS;
    private boolean ended;
    private RequestCallback<Object> callback;

    public j b(Object result) {
        this.result = result;
        return this;
    }

    public j a(int code) {
        this.code = code;
        return this;
    }

    public synchronized void a() {
        ended = true;
        deliver();
    }

    @SuppressWarnings("unchecked")
    public synchronized void a(RequestCallback<?> callback) {
        this.callback = (RequestCallback<Object>) callback;
        deliver();
    }

    private void deliver() {
        if (!ended || callback == null) {
            return;
        }
        final RequestCallback<Object> cb = callback;
        callback = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == SUCCESS) {
                cb.onSuccess(result);
            } else {
                cb.onFailed(code);
            }
        });
    }
}
