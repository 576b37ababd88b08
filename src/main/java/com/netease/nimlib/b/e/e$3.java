/*
 * Reports the outcome of one transfer for the NosTransferInfo and session given at construction.
 * Progress calls pass the info's path with both counts. On success the URL and the status
 * transferred are set on the info; on failure the status becomes fail. In both cases the updated
 * info goes to com.netease.nimlib.g.b.a before the session is completed with the URL or the code.
 */
package com.netease.nimlib.b.e;

import com.netease.nimlib.g.j;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

/**
 * Callback for e.upload. The session ends with the uploaded file's URL or the failure code.
 */
final class e$3 implements com.netease.nimlib.j.a.b.c {
    final j session;
    final NosTransferInfo info;
    final e nosTransferService;

    e$3(e nosTransferService, NosTransferInfo info, j session) {
        this.nosTransferService = nosTransferService;
        this.info = info;
        this.session = session;
    }

    @Override
    public final void a(long transferred, long total) {
        com.netease.nimlib.g.b.b(info.getPath(), transferred, total);
    }

    @Override
    public final void a(String url) {
        info.setUrl(url);
        info.setStatus(NosTransferStatus.transferred);
        com.netease.nimlib.g.b.a(info);
        session.b(url).a();
    }

    @Override
    public final void a(int code) {
        info.setStatus(NosTransferStatus.fail);
        com.netease.nimlib.g.b.a(info);
        session.a(code).a();
    }
}
