/*
 * Callback that e.download creates for each download task, holding the transfer info, the optional
 * session j and the final URL. a(), b(), c() and d() set the info to transferring, transferred,
 * fail and fail, and each passes the info to com.netease.nimlib.g.b.a. When a session exists, b()
 * also runs b(null).a() on it and c() runs a(415).a(); d() leaves the session alone.
 */
package com.netease.nimlib.b.e;

import com.netease.nimlib.g.j;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

final class e$4 implements com.netease.nimlib.j.a.a.e {
    final j session;
    final NosTransferInfo info;
    final String url;
    final e nosTransferService;
    private long lastProgress;

    e$4(e nosTransferService, NosTransferInfo info, j session, String url) {
        this.nosTransferService = nosTransferService;
        this.info = info;
        this.session = session;
        this.url = url;
    }

    @Override
    public final void a() {
        info.setStatus(NosTransferStatus.transferring);
        com.netease.nimlib.g.b.a(info);
    }

    @Override
    public final void a(long value) {
        // Reports the new value together with the last one stored by b(long), which starts at 0.
        com.netease.nimlib.g.b.b(url, value, lastProgress);
    }

    @Override
    public final void b() {
        info.setStatus(NosTransferStatus.transferred);
        com.netease.nimlib.g.b.a(info);
        if (session != null) {
            session.b(null).a();
        }
    }

    @Override
    public final void b(long value) {
        lastProgress = value;
    }

    @Override
    public final void c() {
        info.setStatus(NosTransferStatus.fail);
        com.netease.nimlib.g.b.a(info);

        if (session != null) {
            session.a(415).a();
        }
    }

    @Override
    public final void d() {
        info.setStatus(NosTransferStatus.fail);
        com.netease.nimlib.g.b.a(info);
    }

}
