/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.j.a.c;

/**
 * NOS URLs: a key becomes a URL on the NOS server; the thumbnail query names mode and size.
 */
public class c {
    public static String a(String urlOrKey, String server) {
        if (urlOrKey == null || urlOrKey.isEmpty() || urlOrKey.startsWith("http://") || urlOrKey.startsWith("https://")) {
            return urlOrKey;
        }
        return server + urlOrKey;
    }

    public static String a(d type, int width, int height) {
        return "thumbnail=" + type.name().toLowerCase() + "&width=" + width + "&height=" + height;
    }
}
