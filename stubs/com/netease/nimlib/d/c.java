/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.d;

/**
 * Settings: e() is the NOS server's base URL, from the system property nim.nos_url.
 */
public class c {
    public static String e() {
        return System.getProperty("nim.nos_url", "http://127.0.0.1:8080/nos/");
    }
}
