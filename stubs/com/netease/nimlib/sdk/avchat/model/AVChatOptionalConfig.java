/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk.avchat.model;

/**
 * Room options; the stand-in keeps them but renders no media.
 */
public class AVChatOptionalConfig {
    private boolean audienceRole;
    private boolean liveServerRecord;
    private boolean live;
    private boolean audioHighQuality;
    private int videoQuality;

    public AVChatOptionalConfig enableAudienceRole(boolean enable) {
        audienceRole = enable;
        return this;
    }

    public AVChatOptionalConfig enableLiveServerRecord(boolean enable) {
        liveServerRecord = enable;
        return this;
    }

    public AVChatOptionalConfig enableLive(boolean enable) {
        live = enable;
        return this;
    }

    public AVChatOptionalConfig audioHighQuality() {
        audioHighQuality = true;
        return this;
    }

    public AVChatOptionalConfig setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }
}
