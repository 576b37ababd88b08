/*
 * Listener for payment progress: order signing start and finish, then the payment outcome.
 */
package com.lannera.trainee.pay;

public interface CallBack {

    void onSignStart();

    void onSignFinish();

    void onPaySuccess();

    void onPayFailed();
}
