/*
 * Retrofit interfaces, one per endpoint, that Api turns into proxies; each method maps its
 * arguments onto query parameters or form fields of a relative path from Url. In register, findPwd
 * and login the password is the only @Field, in the form body, while every other argument goes
 * into the URL query. Retrofit requires at least one @Field on a @FormUrlEncoded method, so those
 * three must keep the password field.
 */
package com.lannera.trainee.net;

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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Serves only as a namespace for the nested interfaces and has no members of its own.
 */
public class RequestService {

    /**
     * 注册
     */
    public interface RegisterService {
        @FormUrlEncoded
        @POST(Url.register)
        Call<CommonBean> register(@Query("name") String name, @Field("pwd") String pwd, @Query("phone") String phone);
    }

    /**
     * 找回密码
     */
    public interface FindPwdService {
        @FormUrlEncoded
        @POST(Url.find_pwd)
        Call<CommonBean> findPwd(@Query("phone") String phone, @Field("pwd") String pwd);
    }

    /**
     * 登录
     */
    public interface LoginService {
        /**
         * registerId may be null and is then left out of the query.
         */
        @FormUrlEncoded
        @POST(Url.login)
        Call<LoginBean> login(@Query("phone") String phone, @Field("pwd") String pwd,
                              @Query("registerId") String registerId, @Query("plat") String plat);
    }

    /**
     * 支付宝支付
     */
    public interface AliPaySignService {
        /**
         * Both payment interfaces send the same query to pay_sign; they are separate because
         * Retrofit fixes one response type per method, CommonBean here and WXPaySignBean for
         * WeChat.
         */
        @GET(Url.pay_sign)
        Call<CommonBean> sign(@Query("userno") int userId, @Query("paysrc") String paySrc,
                              @Query("payplat") String payPlat, @Query("money") String money,
                              @Query("pid") String productId);
    }

    /**
     * 微信支付
     */
    public interface WXPaySignService {
        @GET(Url.pay_sign)
        Call<WXPaySignBean> sign(@Query("userno") int userId, @Query("paysrc") String paySrc,
                                 @Query("payplat") String payPlat, @Query("money") String money,
                                 @Query("pid") String productId);
    }

    /**
     * 充值商品
     */
    public interface RechargeProductService {
        @GET(Url.recharge_product)
        Call<RechargeProductBean> requestRechargeProduct();
    }

    /**
     * 请求验证码
     */
    public interface FetchCheckCodeService {
        /**
         * A POST with no body annotation sends an empty body; the phone number travels in the
         * query string.
         */
        @POST(Url.fetch_check_code)
        Call<FetchCheckCodeBean> fetchCheckCode(@Query("phone") String phone);
    }

    /**
     * 验证验证码
     */
    public interface VerifyCheckCodeService {
        /**
         * The code argument is sent under the query name vifcode.
         */
        @POST(Url.verify_check_code)
        Call<VerifyCheckCodeBean> verifyCheckCode(@Query("id") int id, @Query("vifcode") String code);
    }

    /**
     * 课程相关接口
     */
    public interface FetchNextClassService {
        @POST(Url.fetch_next_class)
        Call<FetchNextClassBean> fetchNextClass(@Query("id") int id);
    }

    /**
     * 获取课堂共享视频状态
     */
    public interface GetClassStateService {
        /**
         * The Java parameter classId is sent under the query name id.
         */
        @GET(Url.get_class_state)
        Call<GetClassStateBean> getClassState(@Query("id") int classId);
    }

    /**
     * 查询视频设置
     */
    public interface FetchVideoConfigService {
        @GET(Url.fetch_video_config)
        Call<FetchVideoConfigBean> fetchVideoConfig(@Query("accid") String accid);
    }

    /**
     * 设置视屏是否可见
     */
    public interface SetVideoConfigService {
        /**
         * A null see1 or see2 is omitted, so one flag can be set without sending the other.
         */
        @POST(Url.set_video_config)
        Call<SetVideoConfigBean> setVideoConfig(@Query("id") int id, @Query("see1") Integer see1, @Query("see2") Integer see2);
    }


}
