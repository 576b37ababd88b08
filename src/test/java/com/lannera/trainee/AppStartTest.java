package com.lannera.trainee;

import android.view.View;

import com.lannera.trainee.ui.activity.LoginActivity;
import com.lannera.trainee.ui.activity.RegisterActivity;
import com.lannera.trainee.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch: the welcome screen, its buttons 1 s later, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    @After
    public void tearDown() {
        Harness.reset();
    }

    @Test
    public void welcomeShowsLoginAndRegisterAfterOneSecond() {
        WelcomeActivity welcome = Harness.start(WelcomeActivity.class, null);
        System.out.println("== WelcomeActivity\n" + Harness.screen(welcome));
        View buttons = welcome.findViewById(R.id.layout_center);
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        Harness.idleFor(1000);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        System.out.println("== WelcomeActivity, 1 s later\n" + Harness.screen(welcome));
        Harness.click(welcome, R.id.btn_login);
        LoginActivity login = Harness.openNext(LoginActivity.class);
        System.out.println("== LoginActivity\n" + Harness.screen(login));
        Harness.click(welcome, R.id.btn_register);
        RegisterActivity register = Harness.openNext(RegisterActivity.class);
        System.out.println("== RegisterActivity\n" + Harness.screen(register));
        assertTrue(Harness.screen(register).contains("获取验证码"));
    }
}
