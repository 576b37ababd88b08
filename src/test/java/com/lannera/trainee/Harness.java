package com.lannera.trainee;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.trainee.app.AppManager;
import com.lannera.trainee.ui.activity.LoginActivity;
import com.lannera.trainee.ui.activity.MainActivity;
import com.lannera.trainee.ui.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests, with their helpers: one API server stand-in per test sandbox (the app's Api
 * keeps the first URL it sees), the main looper driven until a condition holds, and the screens
 * the app starts, all ended after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();
    private static ApiServer server;

    @Before
    public void startServer() {
        server();
    }

    @After
    public void endScreens() {
        reset();
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("trainee.host_url", server.apiUrl());
            System.setProperty("nim.nos_url", server.nosUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast (ToastUtil shows it in layout_toast), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The next activity the app started, if any, with its intent. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and shows the activity the app started next, which must be of the given class. */
    public static <T extends Activity> T openNext(Class<T> clazz) {
        Intent intent = nextStarted();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), clazz.getName().equals(intent.getComponent().getClassName()));
        return start(clazz, intent);
    }

    public static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        CONTROLLERS.add(controller);
        return controller.get();
    }

    /**
     * Ends every screen a test opened, so that none of them outlives it in the app's singletons,
     * and lets the next test's Application be the one xUtils keeps (x.Ext.init keeps the first).
     */
    public static void reset() {
        for (int i = CONTROLLERS.size() - 1; i >= 0; i--) {
            try {
                CONTROLLERS.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the app
            }
        }
        CONTROLLERS.clear();
        AppManager.getInstance().finishAll();
        setStatic("org.xutils.x$Ext", "app", null);
    }

    /** The texts a user sees on the screen, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Taps a view. xUtils drops a tap within 300 ms (real time) of the one before, so the tap is
     * made as if that time had passed.
     */
    public static void click(Activity activity, int id) {
        setStatic("org.xutils.view.EventListenerManager$DynamicHandler", "lastClickTime", 0L);
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    private static void setStatic(String className, String fieldName, Object value) {
        try {
            java.lang.reflect.Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens a screen from the login screen for a result, as the user does. */
    public static <T extends Activity> T openForResult(LoginActivity login, int id, Class<T> clazz) {
        click(login, id);
        return openNext(clazz);
    }

    /** Fills the account form, fetching a check code first when asked to. */
    public static void fill(Activity form, String phone, String pwd, boolean fetchCode) {
        type(form, R.id.et_phone, phone);
        if (fetchCode) {
            click(form, R.id.btn_check_code);
            TextView code = form.findViewById(R.id.et_check_code);
            waitFor(() -> code.getText().length() == 6);
        }
        type(form, R.id.et_pwd, pwd);
        type(form, R.id.et_confirm_pwd, pwd);
    }

    /** Hands the finished form's result back to the login screen, which logs in with it. */
    public static void returnToLogin(LoginActivity login, Activity form) {
        waitFor(form::isFinishing);
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Waits until the app starts a screen of the class, and opens it. */
    public static <T extends Activity> T awaitStarted(Class<T> clazz) {
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(clazz.getName());
        });
        return openNext(clazz);
    }

    /** Logs in through the login screen and opens the home screen it starts. */
    public static MainActivity login(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.loading_btn_login);
        return awaitStarted(MainActivity.class);
    }

    public static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Registers through the login screen, which then logs in; opens the home screen. */
    public static MainActivity register(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class, null);
        RegisterActivity register = openForResult(login, R.id.tv_register, RegisterActivity.class);
        fill(register, phone, pwd, true);
        click(register, R.id.btn_confirm);
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        returnToLogin(login, register);
        return awaitStarted(MainActivity.class);
    }

}
