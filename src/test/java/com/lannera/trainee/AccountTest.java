/*
 * Drives the account screens end to end as a user would, against the local ApiServer that Harness
 * starts, whose stored accounts the tests read and edit. Each step types into fields and taps
 * views, then pumps the main looper until a toast, a field error or a started screen appears.
 * Where a change must reach the server, the stored account is checked as well.
 */
package com.lannera.trainee;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.VerifyCheckCodeBean;
import com.lannera.trainee.ui.activity.ForgetPwdActivity;
import com.lannera.trainee.ui.activity.LoginActivity;
import com.lannera.trainee.ui.activity.MainActivity;
import com.lannera.trainee.ui.activity.RegisterActivity;
import com.lannera.trainee.ui.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, find password, login, silent login on launch and logout, against the API stand-in. */
public class AccountTest extends Harness {

    @Test
    public void registerFillsTheCodeThenLogsInAndOpensHome() {
        LoginActivity login = start(LoginActivity.class, null);
        RegisterActivity register = openForResult(login, R.id.tv_register, RegisterActivity.class);
        fill(register, "13800138000", "abc123", true);
        TextView codeButton = register.findViewById(R.id.btn_check_code);
        assertFalse(codeButton.isEnabled());
        // Fetching the code disables the button and starts a countdown from 60 that drops by one
        // for each second of looper time.
        assertEquals("重新获取(60)", codeButton.getText().toString());
        // idleFor advances the looper clock rather than real time, so exactly one second passes
        // and the count goes from 60 to 59.
        idleFor(1000);
        assertEquals("重新获取(59)", codeButton.getText().toString());

        click(register, R.id.btn_confirm);
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        // Registration hands its result to the login screen, which logs in with it and starts the
        // home screen.
        returnToLogin(login, register);

        MainActivity home = awaitStarted(MainActivity.class);
        // The home screen masks the middle four digits, keeping the first three and the last four.
        assertEquals("138****8000", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        // The server stores the phone number as the new account's name.
        assertEquals("13800138000", server().account("13800138000").getString("name"));
    }

    @Test
    public void registerReportsRefusalsAndFieldErrors() {
        register("13800138001", "abc123");
        RegisterActivity again = start(RegisterActivity.class, null);
        fill(again, "13800138001", "abc123", true);
        click(again, R.id.btn_confirm);
        // The server refuses a number that is already registered, and the form stays open.
        waitForToast("该手机号已注册");
        assertFalse(again.isFinishing());
        type(again, R.id.et_phone, "13800138006");
        click(again, R.id.btn_confirm);
        // Once the number changes, the code fetched for the old number no longer counts; the toast
        // is there as soon as the click returns, with no waiting.
        assertEquals("请先获取验证码", toast());

        RegisterActivity wrongCode = start(RegisterActivity.class, null);
        fill(wrongCode, "13800138002", "abc123", true);
        TextView code = wrongCode.findViewById(R.id.et_check_code);
        // Picks a code sure to differ from the fetched one: if the form holds 000000 it types
        // 111111, and otherwise 000000.
        code.setText(code.getText().toString().equals("000000") ? "111111" : "000000");
        click(wrongCode, R.id.btn_confirm);
        waitFor(() -> "验证码校验失败".equals(error(wrongCode, R.id.input_layout_check_code)));
        // A failed check stops the registration before the account is created.
        assertNull(server().account("13800138002"));

        RegisterActivity empty = start(RegisterActivity.class, null);
        click(empty, R.id.btn_confirm);
        assertEquals("请输入手机号", error(empty, R.id.input_layout_phone));
        click(empty, R.id.btn_check_code);
        // Fetching a code validates the phone field too.
        assertEquals("请输入手机号", error(empty, R.id.input_layout_phone));
        type(empty, R.id.et_phone, "12345");
        click(empty, R.id.btn_confirm);
        // Five digits fail the mobile pattern, so the format error replaces the empty-field error.
        assertEquals("手机号格式不正确", error(empty, R.id.input_layout_phone));

        type(empty, R.id.et_phone, "13800138003");
        type(empty, R.id.et_check_code, "123456");
        type(empty, R.id.et_pwd, "abc");
        click(empty, R.id.btn_confirm);
        // abc has 3 characters, under the minimum of 6.
        assertEquals("密码必须为6位到16位长度", error(empty, R.id.input_layout_pwd));
        type(empty, R.id.et_pwd, "abc123");
        type(empty, R.id.et_confirm_pwd, "abc124");
        click(empty, R.id.btn_confirm);
        assertEquals("两次输入的密码不一致", error(empty, R.id.input_layout_confirm_pwd));
        type(empty, R.id.et_confirm_pwd, "abc123");
        click(empty, R.id.btn_confirm);
        // With every field valid, a code typed by hand still fails, because a code must have been
        // fetched first.
        assertEquals("请先获取验证码", toast());
    }

    @Test
    public void findPasswordSetsTheNewOneAndRefusesTheOld() {
        register("13800138004", "abc123");
        LoginActivity login = start(LoginActivity.class, null);
        ForgetPwdActivity forget = openForResult(login, R.id.tv_forget_pwd, ForgetPwdActivity.class);
        fill(forget, "13800138004", "xyz789", true);
        click(forget, R.id.btn_find_pwd);
        waitFor(forget::isFinishing);
        // Success shows a toast and closes the form; its result then logs in with the new
        // password.
        assertEquals("密码找回成功", toast());
        returnToLogin(login, forget);
        awaitStarted(MainActivity.class);
        assertEquals("xyz789", server().account("13800138004").getString("pwd"));

        // Logging in again with the old password is refused.
        type(login, R.id.et_pwd, "abc123");
        click(login, R.id.loading_btn_login);
        waitForToast("登录失败 手机号或密码错误");

        ForgetPwdActivity unknown = start(ForgetPwdActivity.class, null);
        fill(unknown, "13800138999", "xyz789", true);
        click(unknown, R.id.btn_find_pwd);
        // A code can be fetched for an unregistered number; the refusal comes only when the reset
        // is submitted.
        waitForToast("该手机号未注册");
        type(unknown, R.id.et_phone, "13800138004");
        click(unknown, R.id.btn_find_pwd);
        // Switching to a registered number drops the fetched code, as in registration.
        assertEquals("请先获取验证码", toast());
    }

    @Test
    public void passwordsStayOutOfTheAddress() {
        // Builds each request without sending it and checks that no pwd query parameter appears in
        // its URL.
        assertNull(Api.register(new Params.RegisterParams("13800138000", "abc123")).request().url().queryParameter("pwd"));
        assertNull(Api.findPwd(new Params.FindPwdParams("13800138000", "abc123")).request().url().queryParameter("pwd"));
        assertNull(Api.login(new Params.LoginParams("13800138000", "abc123")).request().url().queryParameter("pwd"));
    }

    @Test
    public void loginChecksItsFieldsAndTheAnswer() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.loading_btn_login);
        assertEquals("请输入手机号", error(login, R.id.input_layout_phone));
        type(login, R.id.et_phone, "13800138000");
        click(login, R.id.loading_btn_login);
        // The phone field is checked before the password field.
        assertEquals("请输入密码", error(login, R.id.input_layout_pwd));
        type(login, R.id.et_pwd, "abc");
        click(login, R.id.loading_btn_login);
        assertEquals("密码必须为6位到16位长度", error(login, R.id.input_layout_pwd));

        // Relies on an account that the server already holds for this number, and blanks its
        // token.
        server().account("13600136000").put("token", "");
        type(login, R.id.et_phone, "13600136000");
        type(login, R.id.et_pwd, "abc123");
        click(login, R.id.loading_btn_login);
        waitForToast("登录失败 返回数据格式异常");
        // The bad reply is only reported; no activity is started.
        assertNull(nextStarted());
    }

    @Test
    public void httpErrorsBecomeMessages() {
        // A one-element array lets the anonymous callback hand its result back to the test.
        String[] error = new String[1];
        // An empty code makes the server answer 400; onError receives the status and a message,
        // which are joined here so one comparison checks both.
        RequestManager.getInstance().enqueue(Api.verifyCheckCode(1, ""), new CallBack<VerifyCheckCodeBean>() {
            @Override
            public void onSuccess(VerifyCheckCodeBean bean) {
            }

            @Override
            public void onError(int code, Throwable t) {
                error[0] = code + " " + t.getMessage();
            }
        });
        waitFor(() -> error[0] != null);
        assertEquals("400 请求参数有误", error[0]);
    }

    @Test
    public void rememberedLoginIsSilentOnLaunchUntilLogout() {
        register("13800138005", "abc123");
        WelcomeActivity plain = start(WelcomeActivity.class, null);
        idleFor(1000);
        // After a registration that did not remember the password, launch does not log in, and the
        // buttons appear after 1 s.
        assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_center).getVisibility());

        LoginActivity login = start(LoginActivity.class, null);
        // The login screen pre-fills the last phone number used.
        assertEquals("13800138005", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
        type(login, R.id.et_pwd, "abc123");
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        click(login, R.id.loading_btn_login);
        awaitStarted(MainActivity.class);

        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        idleFor(1000);
        MainActivity home = awaitStarted(MainActivity.class);
        // With a remembered login, launch goes straight to the home screen and never shows the
        // buttons.
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.layout_center).getVisibility());
        assertTrue(UserLogic.getInstance().isAutoLogin());

        click(home, R.id.tv_logout);
        openNext(LoginActivity.class);
        // Logout clears the stored messaging account and token.
        assertNull(UserLogic.getInstance().getNimUserAccount());
        assertNull(UserLogic.getInstance().getNimUserToken());
        WelcomeActivity afterLogout = start(WelcomeActivity.class, null);
        idleFor(1000);
        // After logout, launch again waits for the user.
        assertEquals(View.VISIBLE, afterLogout.findViewById(R.id.layout_center).getVisibility());

        login("13800138005", "abc123");
        // Saves the password directly instead of ticking the box, then changes it on the server so
        // that the next silent login is refused.
        UserLogic.getInstance().saveUserPwd("abc123");
        server().account("13800138005").put("pwd", "changed1");
        WelcomeActivity refused = start(WelcomeActivity.class, null);
        idleFor(1000);
        awaitStarted(LoginActivity.class);
        // A refused silent login opens the login screen and closes the welcome screen.
        assertTrue(refused.isFinishing());
    }
}
