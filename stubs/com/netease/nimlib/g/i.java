/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.g;

/**
 * Base of the service implementations: b() is the session of the call in progress.
 */
public class i {
    private static final ThreadLocal<j> CURRENT = new ThreadLocal<>();

    public static void enter(j session) {
        CURRENT.set(session);
    }

    /**
     * The session of the call in progress; a call made without NIMClient gets a session of its own.
     */
    static j current() {
        j session = CURRENT.get();
        return session != null ? session : new j();
    }

    protected j b() {
        return current();
    }
}
