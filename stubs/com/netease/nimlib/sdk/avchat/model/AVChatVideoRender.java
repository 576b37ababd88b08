/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The view a user's video shows in; getAccount() tells whose.
 */
public class AVChatVideoRender extends SurfaceView {
    private String account;

    public AVChatVideoRender(Context context) {
        super(context);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
