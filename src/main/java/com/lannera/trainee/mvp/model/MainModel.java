/*
 * Starts the main-screen requests: it fetches the next class for a user and the state of a class
 * by id. Each goes through Api and the shared RequestManager, with results delivered to the
 * caller's CallBack.
 */
package com.lannera.trainee.mvp.model;

import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.FetchNextClassBean;
import com.lannera.trainee.net.bean.GetClassStateBean;

import retrofit2.Call;

public class MainModel {

    private Call<FetchNextClassBean> call;

    private Call<GetClassStateBean> callGetClassState;

    public void fetchNextClass(int userId, CallBack<FetchNextClassBean> callBack) {
        this.call = Api.fetchNextClass(userId);
        RequestManager.getInstance().enqueue(this.call, callBack);
    }

    public void getClassState(int id, CallBack<GetClassStateBean> callBack) {
        this.callGetClassState = Api.getClassState(id);
        RequestManager.getInstance().enqueue(this.callGetClassState, callBack);
    }

    /**
     * Cancels only the call stored in call, which is the latest next-class request.
     */
    public void cancel() {
        RequestManager.getInstance().cancel(this.call);
    }
}
