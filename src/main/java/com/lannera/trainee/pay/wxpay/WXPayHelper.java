/*
 * Starts a WeChat payment. sign fetches prepay parameters from the server, and on a success
 * response pay copies them into a PayReq sent through the WeChat open SDK. registerAppToWX
 * registers WX_APP_ID with that SDK. The listener here hears only sign start and finish, because
 * this class never calls onPaySuccess or onPayFailed.
 */
package com.lannera.trainee.pay.wxpay;

import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.WXPaySignBean;
import com.lannera.trainee.pay.CallBack;
import com.lannera.trainee.util.LogUtil;
import com.lannera.trainee.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import retrofit2.Call;

public class WXPayHelper {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static WXPayHelper instance = new WXPayHelper();

    /**
     * Package-private, unlike AliPayHelper's private constructor, so classes in this package can
     * create instances besides the shared one.
     */
    WXPayHelper() {

    }


    public static WXPayHelper getInstance() {
        return instance;
    }

    public void registerAppToWX() {
        // Uses the xUtils application context, so registration does not depend on any activity.
        IWXAPI api = WXAPIFactory.createWXAPI(x.app(), null);
        api.registerApp(WX_APP_ID);
    }

    /**
     * callBack is called without a null check, so callers must pass a non-null listener.
     */
    public void sign(int userId, String money, String productId, final CallBack callBack) {

        Call<WXPaySignBean> wxPaySignBeanCall = Api.wxPaySign(userId, money, productId);
        RequestManager.getInstance().enqueue(wxPaySignBeanCall, new com.lannera.trainee.net.CallBack<WXPaySignBean>() {
            @Override
            public void onSuccess(WXPaySignBean wxPaySignBean) {
                if (wxPaySignBean.isSuccess() && wxPaySignBean.getData() != null) {
                    pay(wxPaySignBean.getData());
                } else {
                    // Shows msg directly. Here data is a WXPayInfo, so getErrorMessage's String
                    // fallback would not apply anyway.
                    ToastUtil.showToast(wxPaySignBean.getMsg());
                }
            }

            @Override
            public void onError(int errCode, Throwable err) {
                LogUtil.e("paySign", "errCode = " + errCode + ", errMsg = " + err.getMessage());
                ToastUtil.showToast(BaseBean.parseErrMsg("获取支付订单失败", errCode, err));
            }

            @Override
            public void onStart() {
                super.onStart();
                callBack.onSignStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callBack.onSignFinish();
            }
        });
    }


    private void pay(WXPaySignBean.WXPayInfo wxPayInfo) {
        // A new IWXAPI is created for each payment. WXPayInfo fields map one to one onto PayReq,
        // with pkg feeding packageValue.
        IWXAPI api = WXAPIFactory.createWXAPI(x.app(), null);
        PayReq request = new PayReq();
        request.appId = wxPayInfo.getAppid();
        request.partnerId = wxPayInfo.getPartnerid();
        request.prepayId = wxPayInfo.getPrepayid();
        request.packageValue = wxPayInfo.getPkg();
        request.nonceStr = wxPayInfo.getNoncestr();
        request.timeStamp = wxPayInfo.getTimestamp();
        request.sign = wxPayInfo.getSign();
        // sendReq only hands the request to WeChat; the payment result is not returned to this
        // method.
        api.sendReq(request);
    }

}
