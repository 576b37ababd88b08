/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.sdk.avchat.model;

/**
 * A media frame; the stand-in carries no media, so no frame is ever filtered.
 */
public class AVChatVideoFrame {
}
