/*
 * Drives an Alipay payment in two stages. sign requests a server-generated order string through
 * the request manager, and on success pay hands that string to the Alipay SDK on a background
 * thread. The SDK's result map is posted to a main-looper handler, which maps status "9000" to
 * onPaySuccess and every other status to onPayFailed. sign stores the listener in the single
 * shared instance, so a later sign call replaces the listener that a pending payment result will
 * reach.
 */
package com.lannera.trainee.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.CommonBean;
import com.lannera.trainee.pay.CallBack;
import com.lannera.trainee.util.LogUtil;
import com.lannera.trainee.util.ToastUtil;

import java.util.Map;

import retrofit2.Call;

public class AliPayHelper {

    /**
     * Created eagerly at class load. Every caller shares this instance and therefore shares the
     * callBack field.
     */
    private static AliPayHelper instance = new AliPayHelper();

    private CallBack callBack;

    private AliPayHelper() {
    }

    public static AliPayHelper getInstance() {
        return instance;
    }

    public void sign(final Activity activity, int userId, String money, String productId, final CallBack callBack) {
        this.callBack = callBack;
        Call<CommonBean> commonBeanCall = Api.aliPaySign(userId, money, productId);
        RequestManager.getInstance().enqueue(commonBeanCall, new com.lannera.trainee.net.CallBack<CommonBean>() {
            @Override
            public void onSuccess(CommonBean aliPaySignBean) {
                // Payment starts only when the code signals success and the order string is
                // non-empty. Otherwise the server's error text is shown, and neither onPaySuccess
                // nor onPayFailed fires.
                if (aliPaySignBean.isSuccess() && !TextUtils.isEmpty(aliPaySignBean.getData())) {
                    pay(activity, aliPaySignBean.getData());
                } else {
                    ToastUtil.showToast(aliPaySignBean.getErrorMessage());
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
                // Inside this anonymous class, callBack refers to the sign parameter rather than
                // the field. The null checks let callers pass no listener.
                if (callBack != null) {
                    callBack.onSignStart();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onSignFinish();
                }
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the main looper so listener callbacks run on the UI thread, even though the SDK
     * returns on a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the map returned by payV2. msg.what is not checked, so every message is
            // treated as a pay result.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            if (callBack == null) {
                return;
            }
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                callBack.onPaySuccess();
            } else {
                callBack.onPayFailed();
            }
        }
    };

    /**
     * 客户端pay
     *
     * @param activity 必须，否则无法调起支付
     * @param orderStr 请传入服务端生成的订单串
     */
    public void pay(final Activity activity, final String orderStr) {
        Thread payThread = new Thread(() -> {
            PayTask alipay = new PayTask(activity);
            // payV2 is a blocking call, which is why it runs on this new thread rather than on the
            // caller's.
            Map<String, String> result = alipay.payV2(orderStr, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        });
        payThread.start();
    }

    /**
     * 获取alipaySdkVersion信息
     *
     * @return alipaySdkVersion信息
     */
    public String getVersion(Activity activity) {
        // Creates a PayTask only to read the SDK version string; the activity is passed to its
        // constructor.
        PayTask payTask = new PayTask(activity);
        return payTask.getVersion();
    }
}
