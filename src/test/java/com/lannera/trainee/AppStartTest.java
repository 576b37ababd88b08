/*
 * Checks the launch screen: its login and register buttons are hidden at first, are shown after 1
 * s of looper time, and each opens its own screen. The visible texts of every screen are printed
 * to standard output for inspection.
 */
package com.lannera.trainee;

import android.view.View;

import com.lannera.trainee.ui.activity.LoginActivity;
import com.lannera.trainee.ui.activity.RegisterActivity;
import com.lannera.trainee.ui.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch: the welcome screen, its buttons 1 s later, and the screens they open. */
public class AppStartTest extends Harness {

    @Test
    public void welcomeShowsLoginAndRegisterAfterOneSecond() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        System.out.println("== WelcomeActivity\n" + screen(welcome));
        View buttons = welcome.findViewById(R.id.layout_center);
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        System.out.println("== WelcomeActivity, 1 s later\n" + screen(welcome));
        click(welcome, R.id.btn_login);
        LoginActivity login = openNext(LoginActivity.class);
        System.out.println("== LoginActivity\n" + screen(login));
        // The welcome screen stays open, so its register button can still be tapped after the
        // login screen has opened.
        click(welcome, R.id.btn_register);
        RegisterActivity register = openNext(RegisterActivity.class);
        System.out.println("== RegisterActivity\n" + screen(register));
        assertTrue(screen(register).contains("获取验证码"));
    }
}
