/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk.nos.model;

import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

public class NosTransferInfo {
    public enum TransferType {
        UPLOAD, DOWNLOAD
    }

    private String url;
    private String path;
    private long size;
    private String extension;
    private String md5;
    private TransferType transferType;
    private NosTransferStatus status;

    public NosTransferInfo copy() {
        NosTransferInfo copy = new NosTransferInfo();
        copy.url = url;
        copy.path = path;
        copy.size = size;
        copy.extension = extension;
        copy.md5 = md5;
        copy.transferType = transferType;
        copy.status = status;
        return copy;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * MD5 of the file at path, in hex, worked out on first use.
     */
    public String getMd5() {
        if (md5 == null && path != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest(Files.readAllBytes(new File(path).toPath()))) {
                    hex.append(String.format("%02x", b));
                }
                md5 = hex.toString();
            } catch (Exception e) {
                return null;
            }
        }
        return md5;
    }

    public TransferType getTransferType() {
        return transferType;
    }

    public void setTransferType(TransferType transferType) {
        this.transferType = transferType;
    }

    public NosTransferStatus getStatus() {
        return status;
    }

    public void setStatus(NosTransferStatus status) {
        this.status = status;
    }
}
