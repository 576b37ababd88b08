/*
 * Tests of the push invitation and the live class screen. They drive the app through JPush
 * broadcasts, through AVChatRemote (which the tests use to create rooms, join and leave members,
 * and read the camera state), and through Robolectric shadows for permissions, dialogs and wake
 * locks. openLive logs in the member, skips started intents until it finds the live screen's, and
 * then starts that screen with the room id. Tests that need video grant the camera and audio
 * permissions before calling openLive, while the denial test answers the permission request
 * itself.
 */
package com.lannera.trainee;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.trainee.ui.activity.InvitationActivity;
import com.lannera.trainee.ui.activity.LiveActivity;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.stub.AVChatRemote;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push invitation, the invitation screen and the live video class. */
public class LiveTest extends Harness {
    private static final String MEMBER = "13900139000"; // NIM account t1, sees others (see1 = 2)
    /**
     * The two permissions the live screen asks for; the denial toast lists them in this order.
     */
    private static final String[] VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Broadcasts an intent shaped like a JPush message to this app's package, with room r1 and the
     * teacher name as extra JSON, then idles briefly so the receiver runs before the test checks
     * started activities.
     */
    private void push(String action) {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"teacherClassId\":\"r1\",\"teacherName\":\"王\"}");
        app.sendBroadcast(intent);
        idleFor(10);
    }

    @Test
    public void pushOpensTheInvitationWhichRefusesOrAccepts() {
        // Opening the notification starts the invitation; refusing it closes the invitation
        // without starting the live screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        InvitationActivity refused = openNext(InvitationActivity.class);
        assertEquals("王 老师", ((TextView) refused.findViewById(R.id.tv_teacher_name)).getText().toString());
        click(refused, R.id.btn_refuse);
        assertTrue(refused.isFinishing());

        // A received notification, not only an opened one, starts the invitation; accepting it
        // opens room r1 and closes the invitation.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        InvitationActivity accepted = openNext(InvitationActivity.class);
        click(accepted, R.id.btn_accept);
        LiveActivity live = openNext(LiveActivity.class);
        assertEquals("房间：r1", ((TextView) live.findViewById(R.id.tv_class_name)).getText().toString());
        assertTrue(accepted.isFinishing());
    }

    @Test
    public void registrationIdReachesTheServerWithLogin() {
        login("13700137000", "abc123");
        // The registration id must have 32 characters, and login must have sent that same id to
        // the server as registerId.
        String id = JPushInterface.getRegistrationID(app);
        assertEquals(32, id.length());
        assertEquals(id, server().account("13700137000").getString("registerId"));
    }

    /**
     * Starts the live screen through the receiver's entry point, which only queues an intent; the
     * activity is then created through start with the key_room_id extra.
     */
    private LiveActivity openLive(String room) {
        login(MEMBER, "abc123");
        LiveActivity.startFromReceiver(app, room, "王");
        // The home screen may start its own invitation first, so intents are skipped until the
        // live screen's appears; if none is found, nextStarted returns null and the loop throws.
        while (!LiveActivity.class.getName().equals(nextStarted().getComponent().getClassName())) {
            // skips the home screen's own invitation
        }
        Intent intent = new Intent(app, LiveActivity.class).putExtra("key_room_id", room);
        return start(LiveActivity.class, intent);
    }

    /**
     * Returns the account shown in a video slot, or null when the slot is empty; the slot's first
     * child is cast to AVChatVideoRender.
     */
    private static String shownIn(ViewGroup layout) {
        return layout.getChildCount() == 0 ? null : ((AVChatVideoRender) layout.getChildAt(0)).getAccount();
    }

    /**
     * Clicks one button of the newest AlertDialog; which takes a DialogInterface.BUTTON_* value.
     */
    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idleFor(10);
    }

    @Test
    public void roomNotCreatedSaysCoachIsNotThereAndCloses() {
        shadowOf(app).grantPermissions(VIDEO);
        // Room r-none was never created, so the screen shows an alert whose positive button closes
        // it.
        LiveActivity live = openLive("r-none");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("教练还未进入，请稍后再试", message.getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(live.isFinishing());
    }

    @Test
    public void classShowsCoachSelfAndVisibleTraineesUntilCoachLeaves() throws ReflectiveOperationException {
        // The room must exist, with coach c1 in it, before the screen joins.
        AVChatRemote.createRoom("r2", "c1");
        shadowOf(app).grantPermissions(VIDEO);
        LiveActivity live = openLive("r2");
        ViewGroup main = live.findViewById(R.id.layout_video_trainer);
        ViewGroup slot1 = live.findViewById(R.id.layout_video_trainee_1);
        ViewGroup slot2 = live.findViewById(R.id.layout_video_trainee_2);
        ViewGroup slot4 = live.findViewById(R.id.layout_video_trainee_4);
        // The coach fills the main view and the member's own video t1 starts in slot 4; a wake
        // lock is held while the class runs.
        waitFor(() -> "c1".equals(shownIn(main)) && "t1".equals(shownIn(slot4)));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // isShowOthers is private and read by reflection, so the test can wait until remote
        // trainees may be shown before anyone joins.
        java.lang.reflect.Field showOthers = LiveActivity.class.getDeclaredField("isShowOthers");
        showOthers.setAccessible(true);
        waitFor(() -> { // the user's own see1 has come from the server
            try {
                return showOthers.getBoolean(live);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        AVChatRemote.join("r2", "t3"); // does not let others see them
        AVChatRemote.join("r2", "t2");
        // When t2 joins, t2 takes slot 2, the member moves to slot 1 and slot 4 empties; when t2
        // leaves, the member returns to slot 4 and slot 2 empties.
        waitFor(() -> "t2".equals(shownIn(slot2)));
        assertEquals("t1", shownIn(slot1));
        assertEquals(null, shownIn(slot4));
        AVChatRemote.leave("r2", "t2");
        waitFor(() -> "t1".equals(shownIn(slot4)));
        assertEquals(null, shownIn(slot2));

        // Whatever camera is active at the start, one click must flip the front-camera flag.
        boolean front = AVChatRemote.isFrontCamera();
        click(live, R.id.iv_switch_camera);
        assertEquals(!front, AVChatRemote.isFrontCamera());

        // When the coach leaves, the class is over: a toast appears and the screen closes.
        AVChatRemote.leave("r2", "c1");
        waitForToast("课程结束");
        assertTrue(live.isFinishing());
    }

    @Test
    public void endClassAsksThenLeavesTheRoom() {
        AVChatRemote.createRoom("r3", "c1");
        LiveActivity live = openLive("r3");
        // Answering the request with both permissions denied only shows a toast listing them; the
        // member still joins room r3.
        live.onRequestPermissionsResult(100, VIDEO, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝了权限[android.permission.CAMERA, android.permission.RECORD_AUDIO]，无法开启直播", toast());
        waitFor(() -> AVChatRemote.members("r3").contains("t1"));

        // Ending the class asks first: the negative button keeps the screen open, the positive one
        // closes it.
        click(live, R.id.layout_end_class);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您确定要结束上课吗？", message.getText().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(live.isFinishing());
        click(live, R.id.layout_end_class);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(live.isFinishing());
        // Room membership is checked after reset, so leaving the room may happen at any point up
        // to the screen's teardown.
        reset();
        assertFalse(AVChatRemote.members("r3").contains("t1"));
    }
}
