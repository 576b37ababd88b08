/*
 * Activity the WeChat SDK opens to deliver a payment reply: onCreate and onNewIntent both pass the
 * intent to an IWXAPI created for WXPayHelper.WX_APP_ID, with this activity as handler. onResp
 * turns a pay reply into a PayResultEvent posted on the default EventBus, and finishes the
 * activity after any reply.
 */
package com.lannera.trainee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannera.trainee.event.PayResultEvent;
import com.lannera.trainee.pay.wxpay.WXPayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调，结果以PayResultEvent发出
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPayHelper.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only ERR_OK counts as success; cancellation and every other code become PAY_FAILED.
            int result = resp.errCode == BaseResp.ErrCode.ERR_OK ? PayResultEvent.PAY_SUCCESS : PayResultEvent.PAY_FAILED;
            EventBus.getDefault().post(new PayResultEvent(result));
        }
        finish();
    }
}
