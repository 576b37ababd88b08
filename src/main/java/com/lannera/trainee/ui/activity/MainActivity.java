/*
 * Home screen after login: it loads the trainee's next class and membership info through a
 * MainPresenter and shows them, with a right-side drawer for settings, recharge and logout.
 * fetchData asks for the next classes. On success the first class is kept in nextClass and its
 * state is requested right away with clickToJoinVideo false, so a joinable class opens
 * InvitationActivity. Pressing the join button requests the same state with the flag true, which
 * opens LiveActivity instead. Swipe-to-refresh and a successful PayResultEvent both run fetchData
 * again, and the EventBus subscription lasts from onCreate to onDestroy.
 */
package com.lannera.trainee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.trainee.R;
import com.lannera.trainee.app.AppManager;
import com.lannera.trainee.base.NoBackActivity;
import com.lannera.trainee.enum_.ClassState;
import com.lannera.trainee.event.PayResultEvent;
import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.mvp.presenter.MainPresenter;
import com.lannera.trainee.mvp.view.MainView;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchNextClassBean;
import com.lannera.trainee.net.bean.GetClassStateBean;
import com.lannera.trainee.util.RegularUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends NoBackActivity
{
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawer;

    @ViewInject(R.id.iv_title_head)
    private ImageView ivTitleHead;

    @ViewInject(R.id.refresh_layout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.tv_none_class)
    private TextView tvNoneClass;

    @ViewInject(R.id.layout_next_class)
    private View layoutNextClass;

    @ViewInject(R.id.tv_username)
    private TextView tvUserName;

    @ViewInject(R.id.tv_vip_info)
    private TextView tvVipInfo;

    @ViewInject(R.id.tv_vip_deadline)
    private TextView tvVipDeadLine; // 会员到期时间

    @ViewInject(R.id.btn_join_room)
    private Button btnJoinRoom;

    @ViewInject(R.id.tv_next_class_time)
    private TextView tvNextClassTime;

    private ActionBarDrawerToggle toggle;

    private MainPresenter presenter;

    /**
     * This is null when no class is scheduled, and also before the first fetch; while it is null
     * the join button does nothing.
     */
    private FetchNextClassBean.NextClass nextClass; // 下次上课信息

    /**
     * Both callers of getClassState use this flag to tell onGetClassState which screen to open, so
     * it must be set right before each request.
     */
    private boolean clickToJoinVideo = false; // 是否点击了进入房间按钮

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
        // AppManager is asked to finish the welcome and login screens once the home screen exists,
        // so neither stays on the back stack.
        AppManager.getInstance().finish(WelcomeActivity.class);
        AppManager.getInstance().finish(LoginActivity.class);
        // Registration happens after init, so events arrive only once the presenter and views are
        // set; onDestroy unregisters before super.onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The right drawer is closed when the screen leaves view, so it shows closed when the user
        // comes back.
        if(drawer.isDrawerOpen(Gravity.RIGHT))
        {
            drawer.closeDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init()
    {
        // No toolbar is passed and both description resources are 0; the toggle only listens to
        // the drawer, which toggleDrawer opens and closes.
        toggle = new ActionBarDrawerToggle(this, drawer, null, 0, 0);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                fetchData();
            }
        });
        String username = UserLogic.getInstance().getDuDuInfo().getName();
        // A name that passes checkMobile has its characters 3 to 6 masked, and substring(7, 11)
        // needs at least 11 characters. Example: 13812345678 becomes 138****5678.
        if(RegularUtil.checkMobile(username))
        {
            username = username.substring(0, 3) + "****" + username.substring(7,11);
        }
        tvUserName.setText(username);

        presenter = new MainPresenter(new MainView()
        {
            @Override
            public void onFetchNextClassError(int code, Throwable throwable)
            {
                String errMsg = BaseBean.parseErrMsg("获取课程失败", code, throwable);
                toast(errMsg);
                // On error the class area goes back to the empty state and the join button is
                // hidden; nextClass keeps its old value, so the button click can still act on it.
                tvNoneClass.setVisibility(View.VISIBLE);
                layoutNextClass.setVisibility(View.GONE);
                btnJoinRoom.setVisibility(View.GONE);
            }

            @Override
            public void onFetchNextClass(FetchNextClassBean result)
            {
                List<FetchNextClassBean.NextClass> nextClasses = result.getNextClasses();
                if(nextClasses != null && nextClasses.size() > 0)
                {
                    tvNoneClass.setVisibility(View.GONE);
                    layoutNextClass.setVisibility(View.VISIBLE);
                    // Only the first class in the list is used; the rest are ignored.
                    nextClass = nextClasses.get(0);

                    tvNextClassTime.setText(nextClass.getStartTime()); // 下次上课时间

                    clickToJoinVideo = false; // 自动获取课程的的class id来获取课程状态 但不进入 为false

                    presenter.getClassState(nextClass.getId()); // 获取课程状态
                }
                else
                {
                    tvNoneClass.setVisibility(View.VISIBLE);
                    layoutNextClass.setVisibility(View.GONE);
                    btnJoinRoom.setVisibility(View.GONE);
                    nextClass = null;
                }

                // The membership text depends on getNexthour: any positive value shows the paid
                // label and the date from getPaydata, while zero or less shows fixed promotion
                // text.
                if(result.getNexthour() > 0)
                {
                    tvVipInfo.setText("付费会员");
                    tvVipDeadLine.setText("会员截止日期：" + result.getPaydata());// 会员到期日期
                }
                else
                {
                    tvVipInfo.setText("598");
                    tvVipDeadLine.setText("包月598元不限上课次数");
                }
            }

            // A failed state request changes nothing, so the join button keeps its visibility and
            // no screen opens.
            @Override
            public void onGetClassStateError(int code, Throwable throwable)
            {
                // no-op
            }

            @Override
            public void onGetClassState(GetClassStateBean bean)
            {
                if(bean.getData() != null)
                {
                    GetClassStateBean.GetClassState state = bean.getData();
                    int type = state.getState();
                    // Only the uncreate and end results hide the button; any other result of
                    // getByCode counts as joinable.
                    if(ClassState.getByCode(type) == ClassState.uncreate || ClassState.getByCode(type) == ClassState.end)
                    {
                        // 课程未创建或已结束
                        btnJoinRoom.setVisibility(View.GONE);
                    }
                    else
                    {
                        if(clickToJoinVideo)
                        {
                            // 点击了上课
                            LiveActivity.start(context, state.getId(), state.getTeacherName());
                        }
                        else
                        {
                            // 未点击上课，显示上课邀请
                            InvitationActivity.start(context, state.getId(), state.getTeacherName());
                        }
                        // The button is shown after either screen has been started, so a later tap
                        // can request the state again with the flag set.
                        btnJoinRoom.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish()
            {
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }

            @Override
            public void onStart()
            {
                // The swipe spinner that fetchData switched on is turned off here and replaced by
                // the loading overlay; onFinish clears both.
                refreshLayout.setRefreshing(false);
                showLoading();
            }
        });
        // Click listeners are wired before the first fetch, so the join button and drawer entries
        // work as soon as data arrives.
        initView();
        fetchData();
    }

    private void initView()
    {
        // Tapping the title head image opens or closes the right drawer.
        findViewById(R.id.iv_title_head).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleDrawer();
            }
        });

        findViewById(R.id.tv_video_settings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MainActivity.this, VideoSettingsActivity.class));
            }
        });

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Logout is handled entirely by UserLogic; nothing here finishes this activity.
                UserLogic.getInstance().logout();
            }
        });

        // The drawer entry and the home button both open RechargeActivity; a later PayResultEvent
        // that reports success refreshes this screen.
        findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(context,RechargeActivity.class));
            }
        });

        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(context, RechargeActivity.class));
            }
        });

        findViewById(R.id.btn_book_class).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(context, BookClassIntroActivity.class));
            }
        });

        findViewById(R.id.btn_join_room).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Does nothing until a class has loaded; otherwise it sets the flag so that the
                // state reply opens LiveActivity instead of the invitation.
                if(nextClass != null)
                {
                    clickToJoinVideo = true;
                    presenter.getClassState(nextClass.getId());
                }
            }
        });
    }

    private void fetchData()
    {
        // The swipe spinner is shown for refreshes started by code as well, then the next class is
        // requested for the stored user id.
        refreshLayout.setRefreshing(true);
        presenter.fetchNextClass(UserLogic.getInstance().getUserId());
    }

    private void toggleDrawer()
    {
        if(drawer.isDrawerOpen(Gravity.RIGHT))
        {
            drawer.closeDrawer(Gravity.RIGHT);
        }
        else
        {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Delivered on the main thread, so fetchData can touch views directly; payments that did not
     * succeed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event)
    {
        if(event.success())
        {
            fetchData(); // 充值成功后 重新获取首页数据
        }
    }
}
