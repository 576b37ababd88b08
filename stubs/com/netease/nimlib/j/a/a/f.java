/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.j.a.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on a worker thread; b(task) aborts one.
 */
public class f {
    private static final f INSTANCE = new f();
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public static f a() {
        return INSTANCE;
    }

    public void a(d task) {
        workers.execute(task);
    }

    public void b(d task) {
        task.aborted = true;
    }
}
