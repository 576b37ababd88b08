/*
 * Performs the two login steps: an HTTP login through Api and RequestManager, and a login to the
 * NIM SDK's AuthService using the account id and token that the first step returns.
 */
package com.lannera.trainee.mvp.model;

import com.lannera.trainee.mvp.BaseModel;
import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.LoginBean;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import retrofit2.Call;

public class LoginModel extends BaseModel {

    private Call<LoginBean> call;

    public void login(Params.LoginParams params, CallBack<LoginBean> callBack) {
        this.call = Api.login(params);
        RequestManager.getInstance().enqueue(this.call, callBack);
    }

    public void cancel() {
        RequestManager.getInstance().cancel(this.call);
    }

    public void loginNim(String accid, String token, RequestCallback<LoginInfo> callback) {
        // The returned future is held only in this local, so cancel() stops just the HTTP call.
        // The NIM result arrives solely through the given callback.
        AbortableFuture<LoginInfo> request = NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token));
        request.setCallback(callback);
    }
}
