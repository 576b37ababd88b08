/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;

import java.io.File;

public interface NosService {
    AbortableFuture<Void> download(String nosKey, NosThumbParam thumb, String filePath);

    AbortableFuture<String> upload(File file, String ext);
}
