/*
 * Base host and relative endpoint paths; the Retrofit annotations in RequestService resolve the
 * paths against the host.
 */
package com.lannera.trainee.net;

/**
 * 请求地址
 */
public class Url {

    /**
     * Read once from the trainee.host_url system property when the class loads, with the default
     * as fallback; it must end in a slash because the paths have no leading slash.
     */
    public static final String HOST_URL = System.getProperty("trainee.host_url", "http://api.trainee.example/api/");  // 请求主机

    /**
     * These paths must remain compile-time constant strings because they are used as annotation
     * values.
     */
    public static final String register = "student/register.json"; // 注册
    public static final String find_pwd = "student/forgetPwd.json"; // 找回密码
    public static final String login = "student/login.json"; // 登录
    public static final String pay_sign = "pay/getpayinfo.json"; // 充值签名
    public static final String recharge_product = "taocan/listAll.json"; // 充值产品列表

    public static final String fetch_check_code = "messagecode/sead.json"; // 请求验证码
    public static final String verify_check_code = "messagecode/searchDetail.json"; // 验证验证码

    public static final String fetch_next_class = "student/showNextClassAndHour.json"; // 获取下次上课时间和课时

    public static final String get_class_state = "teacherclassrecord/searchDetail.json"; // 获取课堂共享视频状态

    public static final String fetch_video_config = "student/searchbywyy.json"; // 查询视频设置
    public static final String set_video_config = "student/save.json"; // 设置视屏是否可见


}
