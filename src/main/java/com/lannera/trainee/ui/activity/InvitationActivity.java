/*
 * Receives a room id and teacher name as intent extras, shows the name and loops the system
 * default ringtone from onCreate until onDestroy stops and releases the player. Accepting opens
 * LiveActivity for that room and finishes, and refusing only finishes. Because both starters set
 * FLAG_ACTIVITY_SINGLE_TOP, a new invitation that arrives while this screen is on top goes to
 * onNewIntent, which swaps in the new name and room without restarting the ring.
 */
package com.lannera.trainee.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannera.trainee.R;
import com.lannera.trainee.base.BaseActivity;

import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows a teacher's class invitation and rings until it is accepted or refused.
 */
@ContentView(R.layout.activity_invitation)
public class InvitationActivity extends BaseActivity {
    @ViewInject(R.id.tv_teacher_name)
    private TextView tvTeacherName;
    @ViewInject(R.id.btn_refuse)
    private Button btnRefuse;
    @ViewInject(R.id.btn_accept)
    private Button btnAccept;

    private static final String KEY_TEACHER_NAME = "teacher_name";
    private static final String KEY_ROOM_ID = "room_id";

    private String roomId, teacherName;
    private MediaPlayer mMediaPlayer;

    public static void start(Context context, String classId, String teacherName) {
        Intent intent = new Intent(context, InvitationActivity.class);
        intent.putExtra(KEY_TEACHER_NAME, teacherName);
        intent.putExtra(KEY_ROOM_ID, classId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
     * context that is not an activity, such as a broadcast receiver.
     */
    public static void startFromReceiver(Context context, String classId, String teacherName) {
        Intent intent = new Intent(context, InvitationActivity.class);
        intent.putExtra(KEY_TEACHER_NAME, teacherName);
        intent.putExtra(KEY_ROOM_ID, classId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

        startAlarm();
    }

    private void init() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        teacherName = intent.getStringExtra(KEY_TEACHER_NAME);

        tvTeacherName.setText(teacherName + " 老师");
    }

    @Event(R.id.btn_refuse)
    private void onRefuseClick(View view) {
        finish();
    }

    @Event(R.id.btn_accept)
    private void onAcceptClick(View view) {
        // finish() leads to onDestroy, which silences the ringtone once the live screen has been
        // launched.
        LiveActivity.start(context, roomId, teacherName);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before init() because init() reads getIntent(); the ringtone already
        // playing keeps running.
        setIntent(intent);
        init();
    }

    @Override
    protected void onDestroy() {
        stopAlarm();
        super.onDestroy();
    }

    private void stopAlarm() {
        // Null when create() failed and startAlarm returned early, so there is nothing to stop or
        // release.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    private void startAlarm() {
        mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri());
        // No default ringtone or unplayable source
        if (mMediaPlayer == null) {
            return;
        }
        // Looping keeps the ringtone going until stopAlarm() runs in onDestroy.
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }
}
