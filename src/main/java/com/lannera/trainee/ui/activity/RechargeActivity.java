/*
 * Shows a grid of recharge products loaded through RechargePresenter, lets the user pick WeChat or
 * Alipay with two checkbox images, and starts payment for the adapter's selected product. The
 * payment choice lives in flag_pay, which the two click handlers set and onRechargeClick reads.
 * Payment results come back through the presenter's view callbacks, which toast, close the screen
 * and post a PayResultEvent on the default EventBus. While registered, this activity also receives
 * that event itself and toasts and finishes on it.
 */
package com.lannera.trainee.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannera.trainee.R;
import com.lannera.trainee.adapter.RechargeProductAdapter;
import com.lannera.trainee.base.BaseActivity;
import com.lannera.trainee.event.PayResultEvent;
import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.mvp.presenter.RechargePresenter;
import com.lannera.trainee.mvp.view.RechargeView;
import com.lannera.trainee.net.bean.RechargeProductBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity {

    private static final int FLAG_WX_PAY = 1;
    private static final int FLAG_ALI_PAY = 2;

    @ViewInject(R.id.grid_view)
    private GridView gridView;
    @ViewInject(R.id.iv_wx_pay_flag)
    private ImageView ivWXPayFlag;
    @ViewInject(R.id.iv_ali_pay_flag)
    private ImageView ivAliPayFlag;

    private RechargeProductAdapter adapter;
    private RechargePresenter presenter;
    /**
     * Defaults to WeChat pay until onAliPayClick changes it; a value matching neither flag would
     * make onRechargeClick start no payment at all.
     */
    private int flag_pay = FLAG_WX_PAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

        // Paired with the unregister in onDestroy; without it the default bus would keep a
        // reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers on the UI thread, so toast and finish run there whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event) {
        toast(event.success() ? "支付成功" : "支付失败");
        finish();
    }

    private void init() {
        adapter = new RechargeProductAdapter(context);
        gridView.setAdapter(adapter);

        presenter = new RechargePresenter(new RechargeView() {
            @Override
            public void onRequestRechargeProduct(RechargeProductBean bean) {
                // A null or empty product list leaves the grid unchanged; a non-empty one is
                // appended to what the adapter already holds rather than replacing it.
                if (bean.getData() != null && bean.getData().size() > 0) {
                    adapter.addData(bean.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestRechargeProductError(int code, Throwable t) {
                // nothing to do.
            }

            @Override
            public void onSignStart() {
                showLoading();
            }

            @Override
            public void onSignFinish() {
                dismissLoading();
            }

            @Override
            public void onPaySuccess() {
                toast("支付成功");
                finish();

                // The event is posted after finish() because finish only schedules the close, so
                // this call still runs and other subscribers learn the outcome.
                EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PAY_SUCCESS));
            }

            @Override
            public void onPayFailed() {
                toast("支付失败");
                finish();

                EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PAY_FAILED));
            }
        });
        // Requested only after the adapter and presenter exist, since the success callback writes
        // straight into the adapter.
        presenter.requestRechargeProduct();
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    public void onWXPayClick(View view) {
        ivWXPayFlag.setImageResource(R.mipmap.checkbox_sel_36);
        ivAliPayFlag.setImageResource(R.mipmap.checkbox_unsel_36);

        flag_pay = FLAG_WX_PAY;
    }

    public void onAliPayClick(View view) {
        ivWXPayFlag.setImageResource(R.mipmap.checkbox_unsel_36);
        ivAliPayFlag.setImageResource(R.mipmap.checkbox_sel_36);

        flag_pay = FLAG_ALI_PAY;
    }

    public void onRechargeClick(View view) {
        // The selected product's money and id, with the logged-in user id, go to whichever payment
        // call flag_pay chooses.
        RechargeProductBean.Product data = adapter.getSelectedData();
        int uid = UserLogic.getInstance().getUserId();

        if (flag_pay == FLAG_ALI_PAY) {
            presenter.aliPay(this, uid, data.getMoney(), data.getId());
        } else if (flag_pay == FLAG_WX_PAY) {
            presenter.wxPay(this, uid, data.getMoney(), data.getId());
        }
    }
}
