/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.j.a.b;

/**
 * Upload events: a(sent, total) progress, a(url) done, a(code) failed.
 */
public interface c {
    void a(long transferred, long total);

    void a(String url);

    void a(int code);
}
