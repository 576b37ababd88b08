/*
 * Drives the recharge screen: it loads the product list through RechargeModel and starts payments
 * through AliPayHelper and WXPayHelper. The product response is checked for a success envelope
 * code; otherwise it is routed to the view as an error with the server message. Each payment
 * method adapts the helper's pay CallBack, which reports signing start and finish plus the payment
 * outcome, into RechargeView calls. cancel stops only the product request held by the model.
 */
package com.lannera.trainee.mvp.presenter;

import android.app.Activity;

import com.lannera.trainee.mvp.BasePresenter;
import com.lannera.trainee.mvp.model.RechargeModel;
import com.lannera.trainee.mvp.view.RechargeView;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.RechargeProductBean;
import com.lannera.trainee.pay.alipay.AliPayHelper;
import com.lannera.trainee.pay.wxpay.WXPayHelper;

public class RechargePresenter extends BasePresenter {

    private RechargeView view;

    private RechargeModel model;

    public RechargePresenter(RechargeView view) {
        this.view = view;
        this.model = new RechargeModel();
    }

    public void requestRechargeProduct() {
        this.model.requestRechargeProduct(new CallBack<RechargeProductBean>() {
            @Override
            public void onSuccess(RechargeProductBean bean) {
                if (BaseBean.isSuccess(bean.getCode())) {
                    view.onRequestRechargeProduct(bean);
                } else {
                    // Calls this callback's own onError, so a refused request reaches
                    // onRequestRechargeProductError like a network failure.
                    onError(BaseBean.code2Int(bean.getCode()), new Exception(bean.getMsg()));
                }
            }

            @Override
            public void onError(int errCode, Throwable tr) {
                view.onRequestRechargeProductError(errCode, tr);
            }
        });
    }

    @Override
    public void cancel() {
        if (this.model != null) {
            this.model.cancel();
        }
    }

    public void aliPay(Activity context, int userId, String fee, String productId) {
        // The Activity is handed to the helper's sign step, and all four pay events are forwarded
        // to the view.
        AliPayHelper.getInstance().sign(context, userId, fee, productId, new com.lannera.trainee.pay.CallBack() {
            @Override
            public void onSignStart() {
                view.onSignStart();
            }

            @Override
            public void onSignFinish() {
                view.onSignFinish();
            }

            @Override
            public void onPaySuccess() {
                view.onPaySuccess();
            }

            @Override
            public void onPayFailed() {
                view.onPayFailed();
            }
        });
    }

    public void wxPay(Activity context, int userId, String fee, String productId) {
        // Signing is requested with the user, fee and product id; signing start and finish are
        // forwarded to the view.
        WXPayHelper.getInstance().sign(userId, fee, productId, new com.lannera.trainee.pay.CallBack() {
            @Override
            public void onSignStart() {
                view.onSignStart();
            }

            @Override
            public void onSignFinish() {
                view.onSignFinish();
            }

            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayFailed() {
            }
        });
    }
}
