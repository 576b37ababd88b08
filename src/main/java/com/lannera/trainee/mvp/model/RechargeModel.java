/*
 * Requests the list of recharge products through Api and RequestManager, keeping the latest call
 * so that cancel can ask the manager to stop it.
 */
package com.lannera.trainee.mvp.model;

import com.lannera.trainee.mvp.BaseModel;
import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.RechargeProductBean;

import retrofit2.Call;

public class RechargeModel extends BaseModel {

    /**
     * Replaced on each request, so only the newest call can be cancelled.
     */
    private Call<RechargeProductBean> call;

    public void requestRechargeProduct(CallBack<RechargeProductBean> callBack) {
        this.call = Api.requestRechargeProduct();
        RequestManager.getInstance().enqueue(this.call, callBack);
    }

    public void cancel() {
        RequestManager.getInstance().cancel(this.call);
    }
}
