/*
 * Connects the main screen to MainModel: it fetches the user's next class and the state of a class
 * by id, passing each successful response to MainView whole. A response whose envelope code is not
 * a success is redirected into the callback's own onError with the converted code. The view
 * therefore sees server refusals and network failures the same way. Only the next-class request
 * drives the view's onStart and onFinish.
 */
package com.lannera.trainee.mvp.presenter;

import com.lannera.trainee.mvp.model.MainModel;
import com.lannera.trainee.mvp.view.MainView;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchNextClassBean;
import com.lannera.trainee.net.bean.GetClassStateBean;

public class MainPresenter {

    private MainView view;

    private MainModel model;

    /**
     * Creates its own MainModel, so each presenter owns its requests.
     */
    public MainPresenter(MainView view) {
        this.view = view;
        this.model = new MainModel();
    }

    public void fetchNextClass(int userId) {
        this.model.fetchNextClass(userId, new CallBack<FetchNextClassBean>() {
            @Override
            public void onSuccess(FetchNextClassBean bean) {
                if (BaseBean.isSuccess(bean.getCode())) {
                    view.onFetchNextClass(bean);
                } else {
                    onError(BaseBean.code2Int(bean.getCode()), new Exception(bean.getMsg()));
                }
            }

            @Override
            public void onError(int errCode, Throwable tr) {
                view.onFetchNextClassError(errCode, tr);
            }

            @Override
            public void onStart() {
                super.onStart();
                view.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.onFinish();
            }
        });
    }

    public void getClassState(int id) {
        this.model.getClassState(id, new CallBack<GetClassStateBean>() {
            @Override
            public void onSuccess(GetClassStateBean bean) {
                if (BaseBean.isSuccess(bean.getCode())) {
                    view.onGetClassState(bean);
                } else {
                    // Unlike the next-class path, the message here comes from getErrorMessage
                    // rather than getMsg.
                    onError(BaseBean.code2Int(bean.getCode()), new Exception(bean.getErrorMessage()));
                }
            }

            @Override
            public void onError(int errCode, Throwable tr) {
                view.onGetClassStateError(errCode, tr);
            }
        });
    }
}
