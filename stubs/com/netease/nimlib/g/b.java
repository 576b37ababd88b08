/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.g;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.nos.NosServiceObserve;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports transfer status and progress to the registered observers, on the main looper.
 */
public class b implements NosServiceObserve {
    private static final List<Observer<NosTransferInfo>> STATUS = new CopyOnWriteArrayList<>();
    private static final List<Observer<NosTransferProgress>> PROGRESS = new CopyOnWriteArrayList<>();

    public static void a(NosTransferInfo info) {
        post(STATUS, info.copy());
    }

    public static void b(String key, long transferred, long total) {
        post(PROGRESS, new NosTransferProgress(key, transferred, total));
    }

    private static <T> void post(List<Observer<T>> observers, T event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<T> observer : observers) {
                observer.onEvent(event);
            }
        });
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    @Override
    public void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register) {
        observe(STATUS, observer, register);
    }

    @Override
    public void observeNosTransferProgress(Observer<NosTransferProgress> observer, boolean register) {
        observe(PROGRESS, observer, register);
    }
}
