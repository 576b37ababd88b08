/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.g;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * A future over a task c, bound to the session of the call that made it.
 */
public abstract class g<T> implements AbortableFuture {
    protected final T c;
    private final j session;

    public g(T task) {
        this(task, i.current());
    }

    public g(T task, j session) {
        this.c = task;
        this.session = session;
    }

    @Override
    public void setCallback(RequestCallback callback) {
        session.a(callback);
    }
}
