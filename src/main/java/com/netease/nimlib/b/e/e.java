/*
 * Carries out NosService downloads and uploads. download fills a NosTransferInfo and builds the
 * request URL. It then returns null or hands a download task with an e$4 callback to
 * com.netease.nimlib.j.a.a.f.a().a. upload fills the info with path, size and extension, marks it
 * transferring, and gets a Runnable from a_2.a(). Each returns an AbortableFuture wrapper whose
 * abort goes back to the same object that received the task.
 */
package com.netease.nimlib.b.e;

import android.text.TextUtils;

import com.netease.nimlib.g.j;
import com.netease.nimlib.j.a.b.a_2;
import com.netease.nimlib.q.l;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

import java.io.File;

/**
 * NOS上传下载服务实现
 */
public class e extends com.netease.nimlib.g.i implements NosService {

    /**
     * Returns null without a task when the URL or path is empty, or when the file already exists.
     * In the last case session.b(null).a() runs at once, when a session exists.
     */
    @Override
    public AbortableFuture<Void> download(String nosKey, NosThumbParam thumb, String filePath) {
        final NosTransferInfo info = new NosTransferInfo();
        info.setUrl(nosKey);
        info.setPath(filePath);
        info.setTransferType(NosTransferInfo.TransferType.DOWNLOAD);

        final j session = b();

        String url = com.netease.nimlib.j.a.c.c.a(info.getUrl(), com.netease.nimlib.d.c.e());
        String downloadFile = info.getPath();

        com.netease.nimlib.j.a.a.d downloadTask = null;
        // The emptiness test uses the URL returned by com.netease.nimlib.j.a.c.c.a, not the raw
        // nosKey.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downloadFile)) {
            downloadTask = null;
        } else {
            File file = new File(downloadFile);
            if (file.exists()) {
                // 文件已经存在
                if (session != null) {
                    session.b(null).a();
                }
            } else {
                // 外部传进来的缩略图扩展存在
                if (thumb != null) {
                    com.netease.nimlib.j.a.c.d imageType;
                    // Internal and External map to their matching types; any other thumb kind
                    // becomes Crop.
                    switch (thumb.thumb) {
                        case Internal:
                            imageType = com.netease.nimlib.j.a.c.d.Internal;
                            break;
                        case External:
                            imageType = com.netease.nimlib.j.a.c.d.External;
                            break;
                        default:
                            imageType = com.netease.nimlib.j.a.c.d.Crop;
                            break;

                    }
                    // The thumbnail parameters go after a ? on the URL. info is updated as well,
                    // so the status reports and the task both carry the thumbnail URL rather than
                    // the plain one.
                    url += "?" + com.netease.nimlib.j.a.c.c.a(imageType, thumb.width, thumb.height);
                    info.setUrl(url);
                }

                // 创建下载任务
                e$4 callback = new e$4(this, info, session, url);
                downloadTask = new com.netease.nimlib.j.a.a.d(url, downloadFile, callback);
                com.netease.nimlib.j.a.a.f.a().a(downloadTask);
            }
        }

        return downloadTask == null ? null : new com.netease.nimlib.g.g<com.netease.nimlib.j.a.a.d>(downloadTask) {
            @Override
            public final boolean abort() {
                com.netease.nimlib.j.a.a.f.a().b(c);
                return false;
            }
        };
    }

    @Override
    public AbortableFuture upload(File file, String ext) {
        final NosTransferInfo info = new NosTransferInfo();
        info.setPath(file.getPath());
        // File.length gives 0 for a file that does not exist, so the size is 0 in that case and
        // nothing is thrown.
        info.setSize(file.length());
        info.setTransferType(NosTransferInfo.TransferType.UPLOAD);
        // A null or empty ext falls back to l.a applied to the file name.
        if (TextUtils.isEmpty(ext)) {
            info.setExtension(l.a(file.getName()));
        } else {
            info.setExtension(ext);
        }

        final j session = b();

        // Unlike download, upload sets and reports the transferring status before the upload
        // Runnable is even obtained.
        info.setStatus(NosTransferStatus.transferring);
        com.netease.nimlib.g.b.a(info);

        String uploadFile = info.getPath();
        final Runnable uploadTask = a_2.a().a(uploadFile, info.getMd5(), session, new e$3(this, info, session));

        return new com.netease.nimlib.g.g<Runnable>(uploadTask) {
            @Override
            public final boolean abort() {
                a_2.a().a(uploadTask);
                return false;
            }
        };
    }

}
