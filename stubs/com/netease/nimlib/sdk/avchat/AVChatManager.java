/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.stub.AVChatRemote;

/**
 * This device's side of the video rooms; the rooms themselves live in AVChatRemote.
 */
public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private boolean localAudioMuted;
    private AVChatParameters parameters;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        AVChatRemote.observe(observer, register);
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void joinRoom(String roomName, AVChatType type, AVChatOptionalConfig config, AVChatCallback<AVChatData> callback) {
        AVChatRemote.joinSelf(roomName, callback);
    }

    public void setParameters(AVChatParameters parameters) {
        this.parameters = parameters;
    }

    public void leaveRoom(AVChatCallback<Void> callback) {
        AVChatRemote.leaveSelf(callback);
    }

    /**
     * From now on the render shows the account's video.
     */
    public boolean setupVideoRender(String account, AVChatVideoRender render, boolean mirror, int scalingType) {
        render.setAccount(account);
        return true;
    }

    public void switchCamera() {
        AVChatRemote.switchCamera();
    }
}
