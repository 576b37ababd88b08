/*
 * Singleton that stores the signed-in user's details and ends a session. The id, NIM account and
 * token, phone and password live in SPreference under fixed keys, while the DuDuInfo record goes
 * through DBUtil and is looked up by the stored id. saveUserInfo writes all of these from a login
 * response except the password. isAutoLogin checks that phone, password, account and token are all
 * non-empty, and logout clears id, account and token, opens the login screen and finishes every
 * tracked activity.
 */
package com.lannera.trainee.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.lannera.trainee.app.AppManager;
import com.lannera.trainee.net.bean.LoginBean;
import com.lannera.trainee.ui.activity.LoginActivity;
import com.lannera.trainee.util.DBUtil;
import com.lannera.trainee.util.LogUtil;
import com.lannera.trainee.util.SPreference;
import com.lannera.trainee.util.ToastUtil;

import org.xutils.x;

public class UserLogic {
    //用户自身相关信息
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NIM_USER_ACCOUNT = "nim_account";
    private static final String KEY_NIM_USER_TOKEN = "nim_token";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_USER_PWD = "user_pwd";

    private static UserLogic instance = new UserLogic();

    private UserLogic() {
    }

    public static UserLogic getInstance() {
        return instance;
    }

    /**
     * The stored user id is not checked here; phone and password survive logout, so after logout
     * only the cleared account and token make this false.
     */
    public boolean isAutoLogin() {
        boolean isLogin = !TextUtils.isEmpty(getUserPhone())
                && !TextUtils.isEmpty(getUserPwd())
                && !TextUtils.isEmpty(getNimUserAccount())
                && !TextUtils.isEmpty(getNimUserToken());
        if (isLogin) {
            LogUtil.d(this, "isLogin = true");
        }
        return isLogin;
    }

    public void saveUserInfo(LoginBean loginBean, String nimUserAccount, String nimUserToken) {
        // Any id of 0 or more passes; a negative id, a missing base, or an empty NIM account or
        // token aborts with a toast and writes nothing.
        if (loginBean == null || loginBean.getBase() == null || loginBean.getBase().getId() < 0
                || TextUtils.isEmpty(nimUserAccount) || TextUtils.isEmpty(nimUserToken)) {
            ToastUtil.showToast("保存个人信息失败");
            return;
        }
        saveUserId(loginBean.getBase().getId());
        saveDuDuInfo(loginBean.getBase());
        saveNimUserAccount(nimUserAccount);
        saveNimUserToken(nimUserToken);
        // The phone comes from the login data; this method never writes the password.
        saveUserPhone(loginBean.getBase().getPhone());
    }

    /**
     * 保存用户id信息
     */
    public void saveUserId(int userId) {
        SPreference.putInt(KEY_USER_ID, userId);
    }

    /**
     * 获取用户id
     */
    public int getUserId() {
        // Returns -1 when no id is stored; saveUserInfo never stores a negative id, so -1 reliably
        // means absent in that path.
        return SPreference.getInt(KEY_USER_ID, -1);
    }

    /**
     * 清除用户id信息
     */
    public void removeUserId() {
        SPreference.remove(KEY_USER_ID);
    }

    /**
     * 保存用NIM户account信息
     */
    public void saveNimUserAccount(String account) {
        SPreference.putString(KEY_NIM_USER_ACCOUNT, account);
    }

    /**
     * 获取用NIM户account信息
     */
    public String getNimUserAccount() {
        return SPreference.getString(KEY_NIM_USER_ACCOUNT);
    }

    /**
     * 清除用NIM户account信息
     */
    public void removeNimUserAccount() {
        SPreference.remove(KEY_NIM_USER_ACCOUNT);
    }

    /**
     * 保存用NIM户token信息
     */
    public void saveNimUserToken(String token) {
        SPreference.putString(KEY_NIM_USER_TOKEN, token);
    }

    /**
     * 获取用NIM户token信息
     */
    public String getNimUserToken() {
        return SPreference.getString(KEY_NIM_USER_TOKEN);
    }

    /**
     * 清除用NIM户token信息
     */
    public void removeNimUserToken() {
        SPreference.remove(KEY_NIM_USER_TOKEN);
    }

    /**
     * 保存用户登录手机号
     */
    public void saveUserPhone(String phone) {
        SPreference.putString(KEY_USER_PHONE, phone);
    }

    /**
     * 获取用户登录手机号
     */
    public String getUserPhone() {
        return SPreference.getString(KEY_USER_PHONE);
    }

    /**
     * 清除用户登录手机号
     */
    public void removeUserPhone() {
        SPreference.remove(KEY_USER_PHONE);
    }

    /**
     * 保存用户登录密码
     */
    public void saveUserPwd(String pwd) {
        SPreference.putString(KEY_USER_PWD, pwd);
    }

    /**
     * 获取用户登录密码
     */
    public String getUserPwd() {
        return SPreference.getString(KEY_USER_PWD);
    }

    /**
     * 清除用户密码
     */
    public void removeUserPwd() {
        SPreference.remove(KEY_USER_PWD);
    }

    /**
     * 保存嘟嘟信息
     */
    public void saveDuDuInfo(LoginBean.DuDuInfo duDuInfo) {
        boolean saveOrUpdateRes = DBUtil.getInstance().saveOrUpdate(duDuInfo);
        // The result is only logged, so a failed database write does not stop the rest of
        // saveUserInfo.
        LogUtil.d(this, "saveOrUpdate DuDuInfo : " + (saveOrUpdateRes ? "成功" : "失败"));
    }

    /**
     * 获取嘟嘟信息
     */
    public LoginBean.DuDuInfo getDuDuInfo() {
        // Looks up by the stored user id, so when no id is saved it queries id -1.
        return DBUtil.getInstance().findById(LoginBean.DuDuInfo.class, getUserId());
    }

    public void logout() {
        // Phone, password and the DuDuInfo record stay in place; only these three keys are
        // removed.
        removeUserId();
        removeNimUserAccount();
        removeNimUserToken();
        // Needs at least one tracked activity to start from. finishAll runs right after the start
        // request, before the new screen is created, so it closes only the activities tracked at
        // that moment.
        AppManager.getInstance().currentActivity().startActivity(new Intent(x.app(), LoginActivity.class));
        AppManager.getInstance().finishAll();
    }
}
