/*
 * Connects the password-recovery screen to FindPwdModel: each public method starts one request and
 * adapts its CallBack into calls on FindPwdView. The check-code callbacks read the server's code
 * from the response envelope. A non-success code is sent down the same error path as a transport
 * failure, by calling the callback's own onError with the converted code and the server message.
 * cancel forwards to the model, which stops all three stored requests.
 */
package com.lannera.trainee.mvp.presenter;

import com.lannera.trainee.mvp.BasePresenter;
import com.lannera.trainee.mvp.model.FindPwdModel;
import com.lannera.trainee.mvp.view.FindPwdView;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchCheckCodeBean;
import com.lannera.trainee.net.bean.VerifyCheckCodeBean;

public class FindPwdPresenter extends BasePresenter {

    private FindPwdView view;

    private FindPwdModel model;

    public FindPwdPresenter(FindPwdView view) {
        this.view = view;
        this.model = new FindPwdModel();
    }

    /**
     * The BaseBean result is passed through unchecked, so the view must inspect its code itself.
     */
    public void findPwd(Params.FindPwdParams params) {
        this.model.findPwd(params, new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.onFindPwdSuccess(baseBean);
            }

            @Override
            public void onError(int errCode, Throwable tr) {
                view.onFindPwdError(errCode, tr);
            }

            @Override
            public void onStart() {
                view.onStart();
            }

            @Override
            public void onFinish() {
                view.onFinish();
            }
        });
    }

    public void fetchCheckCode(String tel) {
        this.model.fetchCheckCode(tel, new CallBack<FetchCheckCodeBean>() {
            @Override
            public void onSuccess(FetchCheckCodeBean bean) {
                if (BaseBean.isSuccess(bean.getCode())) {
                    view.onFetchCheckCode(bean.getData());
                } else {
                    // Calls this callback's own onError, so a server-side refusal reaches
                    // onFetchCheckCodeError just like a network failure.
                    onError(BaseBean.code2Int(bean.getCode()), new Exception(bean.getMsg()));
                }
            }

            @Override
            public void onError(int errCode, Throwable tr) {
                view.onFetchCheckCodeError(errCode, tr);
            }

            @Override
            public void onStart() {
                // The inherited start and finish hooks run first, then the view is told.
                super.onStart();
                view.onFetchCheckCodeStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.onFetchCheckCodeFinish();
            }
        });
    }

    public void verifyCheckCode(int id, String checkCode) {
        this.model.verifyCheckCode(id, checkCode, new CallBack<VerifyCheckCodeBean>() {
            @Override
            public void onSuccess(VerifyCheckCodeBean bean) {
                // Success needs all three: a success envelope code, a non-null data object, and
                // that object's own success flag. Otherwise the error carries the envelope code,
                // even when only the data flag failed.
                if (BaseBean.isSuccess(bean.getCode()) && bean.getData() != null && bean.getData().isSuccess()) {
                    view.onVerifyCheckCode();
                } else {
                    onError(BaseBean.code2Int(bean.getCode()), new Exception(bean.getMsg()));
                }
            }

            @Override
            public void onError(int errCode, Throwable tr) {
                view.onVerifyCheckCodeError(errCode, tr);
            }
        });
    }

    @Override
    public void cancel() {
        if (this.model != null) {
            this.model.cancel();
        }
    }
}
