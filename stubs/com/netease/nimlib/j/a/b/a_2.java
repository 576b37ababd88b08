/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.j.a.b;

import com.netease.nimlib.g.j;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the NOS server (com.netease.nimlib.d.c.e()) on a worker thread; its answer is
 * the file's URL. a(task) aborts an upload.
 */
public class a_2 {
    public static final int CODE_FAILED = 415;
    private static final a_2 INSTANCE = new a_2();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Map<Runnable, Boolean> aborted = new ConcurrentHashMap<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public Runnable a(final String path, final String md5, j session, final c callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                upload(this, path, md5, callback);
            }
        };
        aborted.put(task, false);
        workers.execute(task);
        return task;
    }

    public void a(Runnable task) {
        aborted.replace(task, true);
    }

    private void upload(Runnable task, String path, String md5, c callback) {
        File file = new File(path);
        try {
            String query = md5 == null ? "" : "?md5=" + URLEncoder.encode(md5, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(com.netease.nimlib.d.c.e() + "upload" + query).openConnection();
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (aborted.get(task)) {
                        throw new java.io.IOException("aborted");
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.a(sent, file.length());
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.a(status);
                return;
            }
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                callback.a(scanner.useDelimiter("\\A").next().trim());
            }
        } catch (Exception ex) {
            callback.a(CODE_FAILED);
        } finally {
            aborted.remove(task);
        }
    }
}
