/*
 * Loads the current user's two video visibility settings into two CustomCheckBox switches and
 * sends each switch change back as its own update request. The fetch identifies the user by the
 * NIM account, the update by the numeric user id, both from UserLogic. Both requests show the
 * loading indicator in onStart and hide it in onFinish, after calling the CallBack base methods.
 */
package com.lannera.trainee.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lannera.trainee.R;
import com.lannera.trainee.base.BaseActivity;
import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.net.Api;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.RequestManager;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchVideoConfigBean;
import com.lannera.trainee.net.bean.SetVideoConfigBean;
import com.lannera.trainee.widget.CustomCheckBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;

@ContentView(R.layout.activity_video_settings)
public class VideoSettingsActivity extends BaseActivity {

    @ViewInject(R.id.checkbox_is_see_others)
    public CustomCheckBox cbIsSeeOthers;
    @ViewInject(R.id.checkbox_is_show_myself_to_others)
    public CustomCheckBox cbIsShowMyselfToOthers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fetch is started before initView attaches the switch listeners.
        fetchVideoConfig();
        initView();
    }

    private void fetchVideoConfig() {
        Call<FetchVideoConfigBean> call = Api.fetchVideoConfig(UserLogic.getInstance().getNimUserAccount());
        RequestManager.getInstance().enqueue(call, new CallBack<FetchVideoConfigBean>() {
            @Override
            public void onSuccess(FetchVideoConfigBean fetchVideoConfigBean) {
                if (fetchVideoConfigBean != null && fetchVideoConfigBean.isSuccess()) {
                    // Each switch shows the inverse of the server flag: isShowOthers true turns
                    // cbIsSeeOthers off, false turns it on.
                    cbIsSeeOthers.setOn(!fetchVideoConfigBean.getData().isShowOthers());
                    cbIsShowMyselfToOthers.setOn(!fetchVideoConfigBean.getData().isShowMyselfToOthers());
                }
            }

            @Override
            public void onError(int code, Throwable t) {
                toast(BaseBean.parseErrMsg("获取视频设置失败", code, t));
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    private void setVideoConfig(Integer isShowOthers, Integer showMyselfToOthers) {
        // Either argument may be null; each listener fills only the value for its own switch and
        // passes null for the other.
        Call<SetVideoConfigBean> call = Api.setVideoConfig(UserLogic.getInstance().getUserId(), isShowOthers, showMyselfToOthers);
        RequestManager.getInstance().enqueue(call, new CallBack<SetVideoConfigBean>() {
            @Override
            public void onSuccess(SetVideoConfigBean setVideoConfigBean) {

            }

            @Override
            public void onError(int code, Throwable t) {
                // On failure only a toast is shown; the switch keeps the state the user chose.
                toast("设置失败");
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    private void initView() {
        cbIsSeeOthers.setOnSwitchStateChangeListener(new CustomCheckBox.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // On maps to 1 and off to 2, so turning this switch on sends (1, null).
                setVideoConfig(isOn ? 1 : 2, null);
            }
        });

        cbIsShowMyselfToOthers.setOnSwitchStateChangeListener(new CustomCheckBox.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                setVideoConfig(null, isOn ? 1 : 2);
            }
        });
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }
}
