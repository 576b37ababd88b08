/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.stub;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video rooms: who created each and who is in it. createRoom, join and leave play the remote
 * side (a coach, other trainees); this device joins and leaves through AVChatManager as the
 * account signed in with AuthService. Every answer and event reaches the app on the main looper.
 */
public class AVChatRemote {
    public static final int CODE_NO_ROOM = 404;

    private static final Map<String, String> CREATORS = new HashMap<>();
    private static final Map<String, List<String>> MEMBERS = new HashMap<>();
    private static final List<AVChatStateObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String joinedRoom;
    private static boolean frontCamera = true;

    public static synchronized void createRoom(String room, String creator) {
        CREATORS.put(room, creator);
        MEMBERS.put(room, new ArrayList<String>());
        join(room, creator);
    }

    public static synchronized void join(String room, final String account) {
        MEMBERS.get(room).add(account);
        if (room.equals(joinedRoom)) {
            notifyObservers(o -> o.onUserJoined(account));
        }
    }

    /**
     * The creator leaving closes the room.
     */
    public static synchronized void leave(String room, final String account) {
        MEMBERS.get(room).remove(account);
        if (account.equals(CREATORS.get(room))) {
            CREATORS.remove(room);
            MEMBERS.remove(room);
        }
        if (room.equals(joinedRoom)) {
            notifyObservers(o -> o.onUserLeave(account, 0));
        }
    }

    public static synchronized List<String> members(String room) {
        return MEMBERS.containsKey(room) ? new ArrayList<>(MEMBERS.get(room)) : new ArrayList<String>();
    }

    public static boolean isFrontCamera() {
        return frontCamera;
    }

    public static void observe(AVChatStateObserver observer, boolean register) {
        if (register) {
            OBSERVERS.add(observer);
        } else {
            OBSERVERS.remove(observer);
        }
    }

    public static synchronized void joinSelf(final String room, final AVChatCallback<AVChatData> callback) {
        final String creator = CREATORS.get(room);
        if (creator == null) {
            MAIN.post(() -> callback.onFailed(CODE_NO_ROOM));
            return;
        }
        final List<String> present = new ArrayList<>(MEMBERS.get(room));
        MEMBERS.get(room).add(AuthServiceStub.account());
        joinedRoom = room;
        MAIN.post(() -> callback.onSuccess(new AVChatData(creator)));
        notifyObservers(AVChatStateObserver::onCallEstablished);
        for (final String account : present) {
            notifyObservers(o -> o.onUserJoined(account));
        }
    }

    public static synchronized void leaveSelf(final AVChatCallback<Void> callback) {
        if (joinedRoom != null && MEMBERS.containsKey(joinedRoom)) {
            MEMBERS.get(joinedRoom).remove(AuthServiceStub.account());
        }
        joinedRoom = null;
        MAIN.post(() -> callback.onSuccess(null));
    }

    public static void switchCamera() {
        frontCamera = !frontCamera;
    }

    private interface Event {
        void on(AVChatStateObserver observer);
    }

    private static void notifyObservers(final Event event) {
        MAIN.post(() -> {
            for (AVChatStateObserver observer : OBSERVERS) {
                event.on(observer);
            }
        });
    }
}
