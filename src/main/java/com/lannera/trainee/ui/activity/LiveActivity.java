/*
 * Runs a live video class in an AVChat room. On creation it joins the room named by the intent's
 * room id, requests camera and microphone permission, keeps the screen awake and fetches a flag
 * that decides whether other trainees are shown. Local video appears only once the call is
 * established and permission is granted, whichever of the two comes last. The room creator's
 * stream fills the main layout, while other accounts are kept in usersList and spread over four
 * small slots by refresh(). When the creator leaves, the activity closes; onDestroy unregisters
 * the observer, clears renders, leaves the room and releases the wake lock.
 */
package com.lannera.trainee.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.trainee.R;
import com.lannera.trainee.base.BaseActivity;
import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.FetchVideoConfigBean;
import com.lannera.trainee.util.DialogUtil;
import com.lannera.trainee.util.DimenUtil;
import com.lannera.trainee.util.LogUtil;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;

@ContentView(R.layout.activity_live)
public class LiveActivity extends BaseActivity {
    /**
     * Extra keys written by start/startFromReceiver; parseIntent reads the room id back.
     */
    private static final String KEY_ROOM_ID = "key_room_id";
    private static final String KEY_TEACHER_NAME = "key_teacher_name";

    private static final int REQUEST_CODE_PERMISSION = 100;

    @ViewInject(R.id.layout_video_trainer)
    private ViewGroup layoutMainVideo;

    @ViewInject(R.id.layout_video_trainee_1)
    private ViewGroup layoutVideoTrainee1;

    @ViewInject(R.id.layout_video_trainee_2)
    private ViewGroup layoutVideoTrainee2;

    @ViewInject(R.id.layout_video_trainee_3)
    private ViewGroup layoutVideoTrainee3;

    @ViewInject(R.id.layout_video_trainee_4)
    private ViewGroup layoutVideoTrainee4;

    private List<TextView> traineeNameList = new ArrayList<>();

    /**
     * The four trainee slots in display order; refresh() puts usersList entry i into slot i.
     */
    private List<ViewGroup> videoLayouts = new ArrayList<>();

    @ViewInject(R.id.layout_bottom)
    private ViewGroup layoutBottom;

    @ViewInject(R.id.tv_class_name)
    private TextView tvClassName;

    private String roomId;
    /**
     * Creator account taken from the join result's extra. It is null until joinRoom succeeds, so
     * any account handled before then compares unequal and is treated as a trainee.
     */
    private String creatorId;

    /**
     * The two gates for showMyself: onCallEstablished sets one and the permission grant sets the
     * other, and whichever arrives second triggers it.
     */
    private boolean isPermission = false;
    private boolean isCallEstablished = false;
    /**
     * Non-creator accounts currently laid out in the slots; showUserVideo keeps duplicates out.
     */
    private List<String> usersList = new ArrayList<>();
    /**
     * 190dp in pixels, used as bottom padding on the main video whenever the slot row is in use
     * (zero or two or more trainees).
     */
    private int maxPaddingBottom;

    /**
     * Set by the joinRoom callbacks; onDestroy clears renders and leaves the room only when this
     * is true.
     */
    private boolean joinRoomSuccess = false;

    private String mAccountId;

    /**
     * Filled asynchronously by fetchVideoConfig and false until that reply arrives, so users who
     * join before then are not shown.
     */
    private boolean isShowOthers;

    /**
     * One render reused for every creator stream; show() detaches it from any old parent before
     * adding it again.
     */
    private AVChatVideoRender masterRender;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if a LiveActivity is already in the task, activities
     * above it are cleared instead of a second copy being stacked.
     */
    public static void start(Context context, String roomId, String teacherName) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEACHER_NAME, teacherName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as start but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a non-Activity context such as a broadcast receiver.
     */
    public static void startFromReceiver(Context context, String roomId, String teacherName) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEACHER_NAME, teacherName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView fills videoLayouts and masterRender used by later callbacks,
        // parseIntent sets roomId before joinRoom reads it, and the observer is registered before
        // joining so the state callbacks of this join reach it.
        initView();
        parseIntent();
        registerObservers(true);
        joinRoom(roomId);
        requestPermission();
        acquireScreen();
        mAccountId = UserLogic.getInstance().getNimUserAccount();
        fetchVideoConfig(mAccountId);
    }

    /**
     * Looks up this user's own config; only a successful reply changes isShowOthers, and errors or
     * unsuccessful replies leave it false.
     */
    private void fetchVideoConfig(String accountId) {
        Call<FetchVideoConfigBean> call = Api.fetchVideoConfig(accountId);
        RequestManager.getInstance().enqueue(call, new CallBack<FetchVideoConfigBean>() {
            @Override
            public void onSuccess(FetchVideoConfigBean bean) {
                if (bean != null && bean.isSuccess()) {
                    isShowOthers = bean.getData().isShowOthers();
                }
            }

            @Override
            public void onError(int code, Throwable throwable) {

            }
        });
    }

    private void initView() {
        // Slot widths are set twice; the loop below overwrites the first minimum with (screen
        // width minus 24dp) / 4. Example: 1080px at density 3 gives (1080 - 72) / 4 = 252px per
        // slot.
        int screenWidth = DimenUtil.getWindowWidth(context);
        layoutVideoTrainee1.setMinimumWidth(screenWidth / 4);
        layoutVideoTrainee2.setMinimumWidth(screenWidth / 4);
        layoutVideoTrainee3.setMinimumWidth(screenWidth / 4);
        layoutVideoTrainee4.setMinimumWidth(screenWidth / 4);
        videoLayouts.add(layoutVideoTrainee1);
        videoLayouts.add(layoutVideoTrainee2);
        videoLayouts.add(layoutVideoTrainee3);
        videoLayouts.add(layoutVideoTrainee4);
        maxPaddingBottom = DimenUtil.dip2px(context, 190);
        // trainee layout 宽度
        int width = (DimenUtil.getWindowWidth(context) - DimenUtil.dip2px(context, 24)) / 4;
        for (View view : videoLayouts) {
            view.setMinimumWidth(width);
            // The cast requires each slot's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = width;
            view.setLayoutParams(lp);
        }

        masterRender = new AVChatVideoRender(context);
    }

    private void registerObservers(boolean register) {
        AVChatManager.getInstance().observeAVChatState(mAVChatStateObserver, register);
    }

    private void parseIntent() {
        roomId = getIntent().getStringExtra(KEY_ROOM_ID);
        // Title shows a fixed label followed by the room id.
        tvClassName.setText("房间：" + roomId);
    }

    private void joinRoom(String roomName) {
        // Joins as a live publisher rather than an audience member, without server recording, with
        // high-quality audio and video quality level 1.
        AVChatOptionalConfig config = new AVChatOptionalConfig();
        config.enableAudienceRole(false);
        config.enableLiveServerRecord(false);
        config.enableLive(true);
        config.audioHighQuality();
        config.setVideoQuality(1);

        // Unmutes the microphone before joining so local audio is sent from the start.
        AVChatManager.getInstance().muteLocalAudio(false);
        AVChatManager.getInstance().joinRoom(roomName, AVChatType.VIDEO, config, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                joinRoomSuccess = true;
                // The room's extra carries the creator account, which showMaster, showUserVideo,
                // removeUserVideo and the observer all compare against.
                creatorId = avChatData.getExtra();
                LogUtil.e(context, "joinRoom.onSuccess creatorId = " + creatorId);
                // Parameters are applied only after a successful join.
                AVChatParameters avChatParameters = new AVChatParameters();
                avChatParameters.setBoolean("key_audio_report_speaker", true);
                AVChatManager.getInstance().setParameters(avChatParameters);
            }

            @Override
            public void onFailed(int code) {
                joinRoomSuccess = false;
                // A 404 shows a dialog whose button finishes the activity; other codes are only
                // logged, and the activity stays open without video.
                if (code == 404) {
                    LogUtil.e(LiveActivity.this, "加入房间失败 code = " + code + ", 开始创建房间");
                    DialogUtil.showDialog(context, "教练还未进入，请稍后再试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);

                } else {
                    LogUtil.e(LiveActivity.this, "加入房间失败 code = " + code);
                }
            }


            @Override
            public void onException(Throwable throwable) {
                joinRoomSuccess = false;
                throwable.printStackTrace();
                toast("加入房间时出现异常 e = " + throwable.getMessage());
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps observer callbacks from touching views during teardown;
        // renders are detached from their layouts before the room is left.
        registerObservers(false);
        if (joinRoomSuccess) {
            layoutMainVideo.removeAllViews();
            for (ViewGroup viewGroup : videoLayouts) {
                viewGroup.removeAllViews();
            }
            leaveRoom();
        }
        // Runs on every destroy, because acquireScreen always ran in onCreate.
        releaseScreen();
        super.onDestroy();
    }

    /**
     * Failures and exceptions on leaving are only reported by toast.
     */
    private void leaveRoom() {
        AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int code) {
                toast("离开Room失败 code = " + code);
            }

            @Override
            public void onException(Throwable throwable) {
                toast("离开Room异常 e = " + throwable.getMessage());
            }
        });
    }

    /**
     * If this user created the room, their own stream goes into the main layout; otherwise it
     * joins the trainee slots like any other user.
     */
    private void showMyself() {
        LogUtil.e(context, "showMyself start");
        if (UserLogic.getInstance().getNimUserAccount().equals(creatorId)) {
            showMaster();
        } else {
            showUserVideo(UserLogic.getInstance().getNimUserAccount());
        }
        LogUtil.e(context, "showMyself end");
    }

    /**
     * For the creator only the main layout is cleared. Any other account is dropped from
     * usersList, and every slot is rebuilt so the remaining users shift forward.
     */
    private void removeUserVideo(String account) {
        LogUtil.e(context, "removeUserVideo start");
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (account.equals(creatorId)) {
            LogUtil.e(context, "mainVideo removeAllViews");
            layoutMainVideo.removeAllViews();
        } else {
            usersList.remove(account);
            refresh();
        }
        LogUtil.e(context, "removeUserVideo end");
    }

    /**
     * Rebuilds all slots from scratch with a new render per user. With exactly one user, the main
     * video loses its padding and that user sits alone in slot 4 while slots 1 to 3 are hidden.
     * Otherwise the main video gets bottom padding and user i goes into slot i, with slots past
     * the list end hidden. With no users all four slots are hidden, and with five users the fifth
     * is not shown.
     */
    private void refresh() {
        LogUtil.e(context, "refresh start");
        for (ViewGroup layout : videoLayouts) {
            LogUtil.e(context, Integer.toHexString(layout.getId()) + " removeAllViews");
            layout.removeAllViews();
        }

        if (usersList.size() == 1) {
            layoutMainVideo.setPadding(0, 0, 0, 0);
            layoutVideoTrainee1.setVisibility(View.INVISIBLE);
            layoutVideoTrainee2.setVisibility(View.INVISIBLE);
            layoutVideoTrainee3.setVisibility(View.INVISIBLE);
            layoutVideoTrainee4.setVisibility(View.VISIBLE);
            show(usersList.get(0), layoutVideoTrainee4, new AVChatVideoRender(context));
        } else {
            layoutMainVideo.setPadding(0, 0, 0, maxPaddingBottom);
            for (int i = 0; i < videoLayouts.size(); i++) {
                String account = null;
                // Reading past the list end throws; catching it leaves account null, which marks
                // the slot as empty.
                try {
                    account = usersList.get(i);
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(this, e.getMessage());
                }
                if (account == null) {
                    videoLayouts.get(i).setVisibility(View.INVISIBLE);
                } else {
                    videoLayouts.get(i).setVisibility(View.VISIBLE);
                    show(usersList.get(i), videoLayouts.get(i), new AVChatVideoRender(context));
                }
            }
        }

        LogUtil.e(context, "refresh end");
    }

    private void showUserVideo(String account) {
        LogUtil.e(context, "showUserVideo start");
        // The null check guards only the equals call; any other account, including null, goes down
        // the trainee path.
        if (account != null && account.equals(creatorId)) {
            showMaster();
        } else {
            // The contains check keeps a user who joins twice from taking two slots, but refresh
            // still runs.
            if (!usersList.contains(account)) {
                usersList.add(account);
            }
            refresh();
        }
        LogUtil.e(context, "showUserVideo end");
    }

    private void showMaster() {
        LogUtil.e(context, "showMaster start");
        show(creatorId, layoutMainVideo, masterRender);
        LogUtil.e(context, "showMaster end");
    }

    /**
     * Binds an account's stream to a render and places it in the layout; empty or null accounts
     * are skipped before anything is touched.
     */
    private void show(String account, ViewGroup layout, AVChatVideoRender render) {
        LogUtil.e(context, "show start");
        if (TextUtils.isEmpty(account)) {
            return;
        }

        // A View can have only one parent, so addView would throw if the render were still
        // attached elsewhere.
        if (render.getParent() != null) {
            ((ViewGroup) render.getParent()).removeView(render);
        }
        AVChatManager.getInstance().setupVideoRender(account, render, false, 0);
        layout.addView(render);
        // Trainee slots get media-overlay Z order and the main layout does not, so the small
        // videos are drawn above the main one.
        render.setZOrderMediaOverlay(layout != layoutMainVideo);
        LogUtil.e(context, "show account = " + account + ", view.id = " + Integer.toHexString(layout.getId()));
        LogUtil.e(context, "show end");
    }

    @Event(R.id.iv_switch_camera)
    private void onSwitchCamera(View view) {
        AVChatManager.getInstance().switchCamera();
    }

    @Event(R.id.layout_end_class)
    private void onEndClassClick(View view) {
        onBackPressed();
    }

    /**
     * Both Back and the end-class button ask for confirmation; only confirming passes on to the
     * superclass back handling.
     */
    @Override
    public void onBackPressed() {
        DialogUtil.showDialog(context, "您确定要结束上课吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LiveActivity.super.onBackPressed();
            }
        }, null, true);
    }

    /**
     * Only user join, user leave and call-established events are acted on; the other callbacks do
     * nothing and the frame filters return 0.
     */
    private AVChatStateObserver mAVChatStateObserver = new AVChatStateObserver() {
        @Override
        public void onTakeSnapshotResult(String s, boolean b, String s1) {

        }

        @Override
        public void onConnectionTypeChanged(int i) {

        }

        @Override
        public void onLocalRecordEnd(String[] strings, int i) {

        }

        @Override
        public void onFirstVideoFrameAvailable(String s) {

        }

        @Override
        public void onVideoFpsReported(String s, int i) {

        }

        @Override
        public void onJoinedChannel(int i, String s, String s1) {

        }

        @Override
        public void onLeaveChannel() {

        }

        @Override
        public void onUserJoined(final String account) {
            LogUtil.e(context, "onUserJoined start");
            LogUtil.e(context, "account = " + account);

            if (account != null) {
                if (account.equals(creatorId)) {
                    showMaster();
                } else if (isShowOthers) {
                    Call<FetchVideoConfigBean> call = Api.fetchVideoConfig(account);
                    RequestManager.getInstance().enqueue(call, new CallBack<FetchVideoConfigBean>() {
                        @Override
                        public void onSuccess(FetchVideoConfigBean bean) {
                            if (bean != null && bean.isSuccess()) {
                                if (bean.getData().isShowMyselfToOthers()) {
                                    showUserVideo(account);
                                }
                            }
                        }

                        @Override
                        public void onError(int code, Throwable throwable) {

                        }
                    });
                }
                LogUtil.e(context, "onUserJoined end");
            }
        }

        @Override
        public void onUserLeave(String account, int i) {
            LogUtil.e(context, "onUserLeave start");
            LogUtil.e(context, "account = " + account + ", i = " + i + ", creatorId = " + creatorId);

            // The creator leaving ends the class with a toast and closes the activity; anyone else
            // is removed from the slots.
            if (account.equals(creatorId)) {
                toast("课程结束");
                finish();
            } else {
                removeUserVideo(account);
            }
            LogUtil.e(context, "onUserLeave end");
        }

        @Override
        public void onProtocolIncompatible(int i) {

        }

        @Override
        public void onDisconnectServer() {

        }

        @Override
        public void onNetworkQuality(String s, int i) {

        }

        @Override
        public void onCallEstablished() {
            LogUtil.e(context, "onCallEstablished start");
            // Sets this gate and then checks both, mirroring onVideoPermissionSuccess, so
            // whichever event comes second shows local video.
            isCallEstablished = true;
            if (isCallEstablished && isPermission) {
                showMyself();
            }
            LogUtil.e(context, "onCallEstablished end");
        }

        @Override
        public void onDeviceEvent(int i, String s) {

        }

        @Override
        public void onFirstVideoFrameRendered(String account) {
        }

        @Override
        public void onVideoFrameResolutionChanged(String account, int i, int i1, int i2) {
        }

        @Override
        public int onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame) {
            return 0;
        }

        @Override
        public int onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
            return 0;
        }

        @Override
        public void onAudioDeviceChanged(int i) {

        }

        @Override
        public void onReportSpeaker(Map<String, Integer> map, int i) {

        }

        @Override
        public void onStartLiveResult(int i) {

        }

        @Override
        public void onStopLiveResult(int i) {

        }

        @Override
        public void onAudioMixingEvent(int i) {

        }
    };

    /**
     * Camera and microphone are requested together; the denial handler checks the same list to
     * name the permissions still missing.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * The result comes back through onRequestPermissionsResult, which MPermissions routes to the
     * annotated handlers below.
     */
    private void requestPermission() {
        MPermissions.requestPermissions(context, REQUEST_CODE_PERMISSION, PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions so the matching @PermissionGrant or @PermissionDenied
        // method is called.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(REQUEST_CODE_PERMISSION)
    public void onVideoPermissionSuccess() {
        LogUtil.e(context, "onVideoPermissionSuccess start");
        // Sets this gate and then checks both, mirroring onCallEstablished.
        isPermission = true;
        if (isCallEstablished && isPermission) {
            showMyself();
        }
        LogUtil.e(context, "onVideoPermissionSuccess end");
    }

    /**
     * Only shows a toast: isPermission stays false, so local video is never shown, while the
     * activity stays in the room.
     */
    @PermissionDenied(REQUEST_CODE_PERMISSION)
    public void onVideoPermissionDenied() {
        List<String> deniedPermissions = Utils.findDeniedPermissions(context, PERMISSIONS);
        String tip = "您拒绝了权限" + deniedPermissions.toString() + "，无法开启直播";
        toast(tip);
    }

    /**
     * Created lazily on the first acquireScreen and reused after that.
     */
    private PowerManager.WakeLock wl;

    private void acquireScreen() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (wl == null) {
            // Keeps the screen on at full brightness and turns it on if it was off when acquired.
            wl = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "bright");
        }
        // Acquired with no timeout, so it is held until releaseScreen runs in onDestroy.
        wl.acquire();
    }

    private void releaseScreen() {
        // Skips release when the lock was never created.
        if (wl != null) {
            wl.release();
        }
    }

}
