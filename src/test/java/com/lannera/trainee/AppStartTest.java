package com.lannera.trainee;

import android.view.View;

import com.lannera.trainee.ui.activity.LoginActivity;
import com.lannera.trainee.ui.activity.RegisterActivity;
import com.lannera.trainee.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    @Test
    public void welcomeShowsLoginAndRegisterAfterOneSecond() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View buttons = welcome.findViewById(R.id.layout_center);
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        Harness.idleFor(1000);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        Harness.click(welcome, R.id.btn_login);
        Harness.openNext(LoginActivity.class);
        Harness.click(welcome, R.id.btn_register);
        Harness.openNext(RegisterActivity.class);
    }
}
