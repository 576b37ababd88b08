/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
    private final String extra;

    public AVChatData(String extra) {
        this.extra = extra;
    }

    /**
     * The account that created the room.
     */
    public String getExtra() {
        return extra;
    }
}
