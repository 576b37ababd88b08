/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.j.a.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into path, reporting to the callback. The bytes go to a temporary file that takes
 * the path's name only when complete.
 */
public class d implements Runnable {
    private final String url;
    private final String path;
    private final e callback;
    volatile boolean aborted;

    public d(String url, String path, e callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        File target = new File(path);
        File part = new File(path + ".part");
        try {
            callback.a();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            callback.b(connection.getContentLengthLong());
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (aborted) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    callback.a(done);
                }
            }
            if (aborted) {
                part.delete();
                callback.d();
            } else if (part.renameTo(target)) {
                callback.b();
            } else {
                throw new java.io.IOException("cannot write " + path);
            }
        } catch (Exception ex) {
            part.delete();
            if (aborted) {
                callback.d();
            } else {
                callback.c();
            }
        }
    }
}
