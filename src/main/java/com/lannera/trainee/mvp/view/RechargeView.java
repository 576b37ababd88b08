package com.lannera.trainee.mvp.view;

import com.lannera.trainee.mvp.BaseView;
import com.lannera.trainee.net.bean.RechargeProductBean;

/**
 * 充值View
 */
public interface RechargeView extends BaseView {

    /**
     * 请求充值商品-成功
     */
    void onRequestRechargeProduct(RechargeProductBean data);

    /**
     * 请求充值商品-失败
     */
    void onRequestRechargeProductError(int code, Throwable t);

    /**
     * 提交订单-开始
     */
    void onSignStart();

    /**
     * 提交订单-结束
     */
    void onSignFinish();


    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付失败
     */
    void onPayFailed();

}
