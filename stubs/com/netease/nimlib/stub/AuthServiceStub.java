/* Stand-in for the NIM SDK (not served by any registry): written for this app's callers only. */
package com.netease.nimlib.stub;

import android.text.TextUtils;

import com.netease.nimlib.g.i;
import com.netease.nimlib.g.j;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Sign-in: an account and a token are accepted, and the account becomes this device's user in the
 * video rooms; either one empty fails with CODE_EMPTY.
 */
public class AuthServiceStub extends i implements AuthService {
    public static final int CODE_EMPTY = 400;

    private static String account;

    public static String account() {
        return account;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        j session = b();
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            session.a(CODE_EMPTY).a();
        } else {
            account = info.getAccount();
            session.b(info).a();
        }
        return null;
    }
}
