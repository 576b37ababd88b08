/*
 * Builds one shared Retrofit instance in a static initializer and exposes one static method per
 * backend endpoint, each returning a Call that has not been sent yet. Each method creates the
 * matching RequestService proxy and passes its arguments through, sometimes adding fixed values
 * such as platform codes. Response bodies are parsed from JSON by fastjson into the bean type of
 * each Call. RequestManager's enqueue, execute and cancel accept these Calls.
 */
package com.lannera.trainee.net;

import com.lannera.trainee.enum_.DeviceType;
import com.lannera.trainee.enum_.PayPlatform;
import com.lannera.trainee.net.bean.CommonBean;
import com.lannera.trainee.net.bean.FetchCheckCodeBean;
import com.lannera.trainee.net.bean.FetchNextClassBean;
import com.lannera.trainee.net.bean.FetchVideoConfigBean;
import com.lannera.trainee.net.bean.GetClassStateBean;
import com.lannera.trainee.net.bean.LoginBean;
import com.lannera.trainee.net.bean.RechargeProductBean;
import com.lannera.trainee.net.bean.SetVideoConfigBean;
import com.lannera.trainee.net.bean.VerifyCheckCodeBean;
import com.lannera.trainee.net.bean.WXPaySignBean;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * 接口调用
 */
public class Api {

    /**
     * Assigned once in the static block before any method can run, so every request shares the
     * same base URL, converter and OkHttp client.
     */
    private static Retrofit retrofit;

    static {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // 请求中带有密码，不输出请求日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // One OkHttpClient backs every request; no timeouts are set, so OkHttp's defaults apply.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        // Retrofit requires the base URL to end in a slash, and the relative paths in Url are
        // resolved against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(Url.HOST_URL)
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(client)
                .build();

    }

    /**
     * 注册
     */
    public static Call<CommonBean> register(Params.RegisterParams params) {
        // params.phone fills both the name and phone query parameters; only pwd goes into the form
        // body.
        return retrofit.create(RequestService.RegisterService.class)
                .register(params.phone, params.pwd, params.phone);
    }

    /**
     * 找回密码
     */
    public static Call<CommonBean> findPwd(Params.FindPwdParams params) {
        // The phone number goes in the query string and the new password in the form body.
        return retrofit.create(RequestService.FindPwdService.class)
                .findPwd(params.phone, params.pwd);
    }

    /**
     * 登录
     */
    public static Call<LoginBean> login(Params.LoginParams params) {
        // plat is always "android" from LoginParams; registerId stays null unless the caller
        // assigns it, and Retrofit leaves a null query parameter out of the URL.
        return retrofit.create(RequestService.LoginService.class)
                .login(params.phone, params.pwd, params.registerId, params.plat);
    }

    /**
     * 支付宝支付
     */
    public static Call<CommonBean> aliPaySign(int userId, String money, String productId) {
        // paysrc and payplat come from enum codes, so callers only supply user, amount and
        // product; both payment methods hit the same pay_sign endpoint.
        String paySrc = DeviceType.android.getCode();
        String payPlat = PayPlatform.AliPay.getCode();
        return retrofit.create(RequestService.AliPaySignService.class)
                .sign(userId, paySrc, payPlat, money, productId);
    }

    /**
     * 微信支付
     */
    public static Call<WXPaySignBean> wxPaySign(int userId, String money, String productId) {
        String paySrc = DeviceType.android.getCode();
        String payPlat = PayPlatform.WXPay.getCode();
        // Same request as aliPaySign except for the WXPay platform code and the WXPaySignBean
        // response type.
        return retrofit.create(RequestService.WXPaySignService.class)
                .sign(userId, paySrc, payPlat, money, productId);
    }

    /**
     * 请求充值商品
     */
    public static Call<RechargeProductBean> requestRechargeProduct() {
        // Takes no arguments; the whole product list comes from a plain GET.
        return retrofit.create(RequestService.RechargeProductService.class)
                .requestRechargeProduct();
    }

    /**
     * 请求验证码
     */
    public static Call<FetchCheckCodeBean> fetchCheckCode(String phone) {
        return retrofit.create(RequestService.FetchCheckCodeService.class)
                .fetchCheckCode(phone);
    }

    /**
     * 验证验证码
     */
    public static Call<VerifyCheckCodeBean> verifyCheckCode(int id, String code) {
        return retrofit.create(RequestService.VerifyCheckCodeService.class)
                .verifyCheckCode(id, code);
    }

    /**
     * 获取下次上课时间和课时数据
     */
    public static Call<FetchNextClassBean> fetchNextClass(int id) {
        // id is sent as the id query parameter of a POST.
        return retrofit.create(RequestService.FetchNextClassService.class).fetchNextClass(id);
    }

    /**
     * 获取课堂共享视屏状态
     */
    public static Call<GetClassStateBean> getClassState(int classId) {
        return retrofit.create(RequestService.GetClassStateService.class).getClassState(classId);
    }

    /**
     * 查询视频设置
     */
    public static Call<FetchVideoConfigBean> fetchVideoConfig(String accid) {
        // accid is sent as-is in the query string.
        return retrofit.create(RequestService.FetchVideoConfigService.class).fetchVideoConfig(accid);
    }

    /**
     * 设置视频可见
     */
    public static Call<SetVideoConfigBean> setVideoConfig(int id, Integer see1, Integer see2) {
        // see1 and see2 are boxed, so passing null for one leaves it out of the query and only the
        // other is sent.
        return retrofit.create(RequestService.SetVideoConfigService.class).setVideoConfig(id, see1, see2);
    }

}
