/*
 * Keeps a process-wide stack of live BaseActivity instances so code can reach the top activity,
 * close one or all of them, or end the app. BaseActivity pushes itself on create and removes
 * itself on destroy through this class.
 */
package com.lannera.trainee.app;

import com.lannera.trainee.base.BaseActivity;

import java.util.Stack;

public class AppManager {
    private static AppManager instance = new AppManager();
    private Stack<BaseActivity> acts = new Stack<>();

    private AppManager() {

    }

    public static AppManager getInstance() {
        return instance;
    }

    public void add(BaseActivity act) {
        if (act != null)
            acts.add(act);
    }

    public void finish(BaseActivity act) {
        if (act != null) {
            act.finish();
            acts.remove(act);
        }
    }

    public void finish(Class<? extends BaseActivity> clz) {
        if (clz != null) {
            for (BaseActivity act : acts) {
                if (act == null)
                    return;
                // Only the first activity of exactly this class matches; subclasses do not.
                if (act.getClass().equals(clz)) {
                    // finish removes the entry from the stack, so the loop returns at once instead
                    // of iterating over the changed stack.
                    finish(act);
                    return;
                }
            }
        }
    }

    public void finishAll() {
        for (BaseActivity act : acts) {
            if (act == null)
                return;
            act.finish();
        }
        acts.clear();
    }

    public BaseActivity currentActivity() {
        // The last pushed activity counts as current; null when the stack is empty.
        return acts.size() == 0 ? null : acts.get(acts.size() - 1);
    }

    public void exit() {
        try {
            finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            System.exit(-1);
        }
    }

}
