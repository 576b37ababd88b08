/*
 * Tests of the home screen against the test API server: each test logs in or registers through the
 * base class, drives the screen with clicks, back presses and refreshes, and checks the views and
 * the activities it starts. setUp sets class 1 to state 2 and moves classes 1 and 2 to the member
 * account before each test, so the member sees a next class while freshly registered accounts have
 * none. The app sees server changes made mid-test only after a refresh or a newly started screen.
 * That is why each change is followed by pullToRefresh or a fresh start, and then by a waitFor.
 */
package com.lannera.trainee;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.lannera.trainee.ui.activity.BookClassIntroActivity;
import com.lannera.trainee.ui.activity.InvitationActivity;
import com.lannera.trainee.ui.activity.LiveActivity;
import com.lannera.trainee.ui.activity.MainActivity;
import com.lannera.trainee.ui.activity.RechargeActivity;
import com.lannera.trainee.ui.activity.VideoSettingsActivity;
import com.lannera.trainee.widget.CustomCheckBox;

import org.junit.Before;
import org.junit.Test;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Home screen, its drawer, video settings, the book-class page and the back-twice exit. */
public class HomeTest extends Harness {
    /**
     * Phone number of the account that setUp gives both classes to; every test that logs in with
     * it uses the password abc123.
     */
    private static final String MEMBER = "13900139000";
    private ApiServer server;

    @Before
    public void setUp() {
        // Kept in a field so that tests can change classes and accounts, or stop the server, while
        // the app is running.
        server = server();
        server.setClassState(1, 2);
        server.moveClass(1, MEMBER);
        server.moveClass(2, MEMBER);
    }


    /**
     * Returns the current text of a TextView; an empty result means the screen has not yet filled
     * the field from the server, which the waitFor calls below use as their signal.
     */
    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Triggers a refresh without a swipe gesture by reading SwipeRefreshLayout's private mListener
     * by reflection and calling onRefresh on it; this throws if the support library has no field
     * by that name.
     */
    private static void pullToRefresh(MainActivity home) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.refresh_layout))).onRefresh();
    }

    @Test
    public void memberSeesNextClassMembershipAndInvitation() throws Exception {
        MainActivity home = login(MEMBER, "abc123");
        // The next-class fields stay empty until the home data has loaded, so the assertions only
        // run after the time text appears.
        waitFor(() -> text(home, R.id.tv_next_class_time).length() > 0);
        assertEquals("2027-01-05 19:00", text(home, R.id.tv_next_class_time));
        assertEquals("付费会员", text(home, R.id.tv_vip_info));
        assertEquals("会员截止日期：2027-06-30", text(home, R.id.tv_vip_deadline));
        assertEquals(View.GONE, home.findViewById(R.id.tv_none_class).getVisibility());

        // Loading a class whose join button is visible also makes the home screen start the
        // invitation screen by itself, and awaitStarted picks that activity up.
        InvitationActivity invitation = awaitStarted(InvitationActivity.class);
        assertEquals("王 老师", ((TextView) invitation.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_join_room).getVisibility());

        click(home, R.id.btn_join_room);
        LiveActivity live = awaitStarted(LiveActivity.class);
        assertEquals("房间：1", ((TextView) live.findViewById(R.id.tv_class_name)).getText().toString());

        // Empties the queue of started intents so that the loop below sees only what each refresh
        // starts.
        while (nextStarted() != null) {
            // drops what the live screen started
        }
        // Class states paired with the join button's expected visibility: 1 and 4 hide it, 3 shows
        // it, and 3 is repeated after 4 to check that a hidden button comes back.
        int[] states = {1, 3, 4, 3};
        int[] shown = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < states.length; i++) {
            server.setClassState(1, states[i]);
            pullToRefresh(home);
            // Copied into a local variable because the lambda can only capture an effectively
            // final value, which the loop index is not.
            int expected = shown[i];
            waitFor(() -> home.findViewById(R.id.btn_join_room).getVisibility() == expected);
            if (expected == View.VISIBLE) {
                // Each refresh that shows the button starts the invitation again; if nothing was
                // started, nextStarted returns null and this line fails with an exception.
                assertEquals(InvitationActivity.class.getName(), nextStarted().getComponent().getClassName());
            }
        }
        // No refresh may start more than it was checked for, so the queue must now be empty.
        assertNull(nextStarted());

        // Once both classes are moved away from the member, a refresh must switch the screen to
        // the no-class text and hide the join button.
        server.moveClass(1, "");
        server.moveClass(2, "");
        pullToRefresh(home);
        waitFor(() -> home.findViewById(R.id.tv_none_class).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.btn_join_room).getVisibility());
    }

    @Test
    public void newAccountSeesNoClassAndTheOffer() {
        // A fresh account has no membership, so the two VIP fields show the offer price and the
        // offer text instead of a member label and a deadline.
        MainActivity home = register("13800138100", "abc123");
        waitFor(() -> text(home, R.id.tv_vip_info).length() > 0);
        assertEquals("598", text(home, R.id.tv_vip_info));
        assertEquals("包月598元不限上课次数", text(home, R.id.tv_vip_deadline));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_none_class).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_next_class).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_join_room).getVisibility());
    }

    @Test
    public void drawerAndButtonsOpenTheirScreens() {
        MainActivity home = register("13800138101", "abc123");
        // Records every drawer state change; the first change after clicking the head image must
        // be SETTLING, which shows that the drawer started to move.
        List<Integer> drawerStates = new ArrayList<>();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        click(home, R.id.iv_title_head);
        assertEquals(Integer.valueOf(DrawerLayout.STATE_SETTLING), drawerStates.get(0));
        // Each click is followed by the openNext that expects the screen it starts, so changing
        // the order of clicks means changing the expected classes too.
        click(home, R.id.tv_video_settings);
        openNext(VideoSettingsActivity.class);
        click(home, R.id.tv_recharge);
        openNext(RechargeActivity.class);
        click(home, R.id.btn_recharge);
        openNext(RechargeActivity.class);
        click(home, R.id.btn_book_class);
        BookClassIntroActivity intro = openNext(BookClassIntroActivity.class);
        // The intro page's back handler takes a View; no view is involved here, so null is passed.
        intro.onBackPressed(null);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void videoSettingsShowAndStoreEachSwitch() {
        register("13800138102", "abc123");
        // Opened directly rather than from the drawer; the test first waits for the account's see1
        // to read 2, which goes with both switches starting unselected.
        VideoSettingsActivity settings = start(VideoSettingsActivity.class, null);
        CustomCheckBox seeOthers = settings.findViewById(R.id.checkbox_is_see_others);
        CustomCheckBox showMyself = settings.findViewById(R.id.checkbox_is_show_myself_to_others);
        waitFor(() -> server.account("13800138102").getIntValue("see1") == 2);
        assertFalse(seeOthers.isSelected());
        assertFalse(showMyself.isSelected());

        // Selecting see-others must store see1 = 1 while see2 stays 2, so each switch writes only
        // its own field.
        click(settings, R.id.checkbox_is_see_others);
        waitFor(() -> server.account("13800138102").getIntValue("see1") == 1);
        assertEquals(2, server.account("13800138102").getIntValue("see2"));

        // A newly started screen reads the stored values back from the server, so its see-others
        // switch ends up selected and show-myself stays off.
        VideoSettingsActivity reopened = start(VideoSettingsActivity.class, null);
        CustomCheckBox seeOthersAgain = reopened.findViewById(R.id.checkbox_is_see_others);
        waitFor(seeOthersAgain::isSelected);
        assertFalse(((CustomCheckBox) reopened.findViewById(R.id.checkbox_is_show_myself_to_others)).isSelected());

        // While the server is down, saving the switch fails and must produce the failure toast;
        // the finally block brings the server back on its old port even if the toast never
        // appears.
        server.stop();
        try {
            click(reopened, R.id.checkbox_is_show_myself_to_others);
            waitForToast("设置失败");
        } finally {
            restart(server);
        }
        // The failed save left see2 at 2 on the server.
        assertEquals(2, server.account("13800138102").getIntValue("see2"));
    }

    /**
     * Restarts the server on the port it had, so the address the app calls keeps working; a failed
     * start is rethrown unchecked so callers need not declare Exception.
     */
    private static void restart(ApiServer server) {
        try {
            server.start(server.port());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Refuses System.exit, keeping the test's JVM alive, and records the status asked for. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Exit statuses in the order exit was attempted; the test reads the first one.
         */
        final List<Integer> statuses = new ArrayList<>();

        @Override
        public void checkExit(int status) {
            // Records the status before throwing, so the test can read it even though the exit
            // never takes place.
            statuses.add(status);
            throw new SecurityException("exit " + status);
        }

        /**
         * Allows all other permission checks, so installing this manager blocks nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    public void backTwiceWithinOneSecondExits() {
        MainActivity home = register("13800138103", "abc123");
        // The first press only shows the exit hint; after 1000 ms have passed, the second press is
        // treated as a new first press, so the screen stays open.
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        idleFor(1000);
        home.onBackPressed();
        assertFalse(home.isFinishing());

        // The third press follows the second at once, inside the window, so the screen calls
        // System.exit(0); the trap turns that call into a SecurityException and the JVM running
        // the tests survives.
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            home.onBackPressed();
            fail("did not exit");
        } catch (SecurityException expected) {
            assertEquals(Integer.valueOf(0), trap.statuses.get(0));
        } finally {
            // Runs even when an assertion fails, so later tests never run with the trap installed.
            System.setSecurityManager(null);
        }
        // The exception cut onBackPressed short at the exit call, so a finishing screen means
        // finish ran before exit.
        assertTrue(home.isFinishing());
    }
}
