/*
 * Issues the registration network calls: it requests a check code for a phone number, verifies
 * that code, and submits the registration itself. Each method builds a Retrofit call through Api,
 * stores it in its own field, and hands it to the shared RequestManager, which reports back
 * through the caller's CallBack. cancel later asks that manager to cancel all three stored calls.
 */
package com.lannera.trainee.mvp.model;

import com.lannera.trainee.mvp.BaseModel;
import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.CommonBean;
import com.lannera.trainee.net.bean.FetchCheckCodeBean;
import com.lannera.trainee.net.bean.VerifyCheckCodeBean;

import retrofit2.Call;

public class RegisterModel extends BaseModel {

    /**
     * Each field keeps only the most recently started call of its kind, so a second request of the
     * same kind replaces the reference and cancel reaches only the newer one.
     */
    private Call<CommonBean> callRegister;

    private Call<FetchCheckCodeBean> callFetchCheckCode;

    private Call<VerifyCheckCodeBean> callVerifyCheckCode;

    public void register(Params.RegisterParams params, CallBack<BaseBean> callBack) {
        this.callRegister = Api.register(params);
        RequestManager.getInstance().enqueue(this.callRegister, callBack);
    }

    public void cancel() {
        RequestManager.getInstance().cancel(this.callRegister);
        RequestManager.getInstance().cancel(this.callFetchCheckCode);
        RequestManager.getInstance().cancel(this.callVerifyCheckCode);
    }

    public void fetchCheckCode(String tel, CallBack<FetchCheckCodeBean> callBack) {
        this.callFetchCheckCode = Api.fetchCheckCode(tel);
        RequestManager.getInstance().enqueue(this.callFetchCheckCode, callBack);
    }

    public void verifyCheckCode(int id, String checkCode, CallBack<VerifyCheckCodeBean> callBack) {
        this.callVerifyCheckCode = Api.verifyCheckCode(id, checkCode);
        RequestManager.getInstance().enqueue(this.callVerifyCheckCode, callBack);
    }
}
