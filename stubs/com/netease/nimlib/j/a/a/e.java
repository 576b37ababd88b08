/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.j.a.a;

/**
 * Download events: a() started, b(size) total bytes, a(bytes) progress, b() done, c() failed,
 * d() aborted.
 */
public interface e {
    void a();

    void a(long value);

    void b();

    void b(long value);

    void c();

    void d();
}
