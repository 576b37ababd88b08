/*
 * Sets up libraries at process start: xUtils first, which SPreference later reads through x.app(),
 * then JPush and WXPayHelper.registerAppToWX.
 */
package com.lannera.trainee;

import android.app.Application;

import com.lannera.trainee.pay.wxpay.WXPayHelper;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        JPushInterface.init(this);
        WXPayHelper.getInstance().registerAppToWX();
    }
}
