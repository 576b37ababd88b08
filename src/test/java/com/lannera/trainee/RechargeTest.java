/*
 * Tests of the recharge screen: the product grid and its selection, paying through Alipay or
 * WeChat Pay, the order the server records, and the result toast. setUp installs a fake WeChat
 * package so that the WeChat SDK delivers its PayReq as a started activity, which awaitPayReq
 * decodes; answerAsWeChat then sends a PayResp to WXPayEntryActivity. Alipay's result comes from
 * PayTask.answerPaidForTest, and tearDown sets it back to unpaid so that one test's setting cannot
 * reach the next. Orders are found on the server by the user id read right after registration.
 */
package com.lannera.trainee;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.ui.activity.MainActivity;
import com.lannera.trainee.ui.activity.RechargeActivity;
import com.lannera.trainee.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge: the product list and its selection, Alipay, WeChat Pay and the pay result. */
public class RechargeTest extends Harness {
    /**
     * WeChat's package name, used both for the fake install and to pick out the SDK's outgoing
     * intent.
     */
    private static final String WECHAT = "com.tencent.mm";
    private ApiServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        server = server();
        installWeChat();
    }

    /**
     * Plays the WeChat app on this device: a package with the certificate the SDK checks for and
     * the pay entry it names, so that the SDK hands the PayReq on to it as an intent.
     */
    private static void installWeChat() throws ReflectiveOperationException {
        // Reads the signature that the SDK compares against from its private field, so the fake
        // package passes that check whatever the value is.
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        wechat.applicationInfo.metaData = new Bundle();
        // The meta-data entry in which the package names its pay entry class, as the SDK expects.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The next PayReq the SDK sent to WeChat. */
    private static PayReq awaitPayReq() {
        // Looks only at the head of the started-activity queue, so the WeChat intent must be the
        // next one started; nextStarted then removes that same intent, and its extras are the
        // PayReq bundle.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && WECHAT.equals(next.getComponent().getPackageName());
        });
        PayReq req = new PayReq();
        req.fromBundle(nextStarted().getExtras());
        return req;
    }

    @After
    public void tearDown() {
        PayTask.answerPaidForTest(false);
    }

    /**
     * Opens recharge from the home button and waits until the grid holds its three product views,
     * because product() reads the grid's children by position.
     */
    private static RechargeActivity openRecharge(MainActivity home) {
        click(home, R.id.btn_recharge);
        RechargeActivity recharge = openNext(RechargeActivity.class);
        GridView grid = recharge.findViewById(R.id.grid_view);
        waitFor(() -> grid.getChildCount() == 3);
        return recharge;
    }

    private static View product(RechargeActivity recharge, int position) {
        return ((GridView) recharge.findViewById(R.id.grid_view)).getChildAt(position);
    }

    /**
     * Clicks the parent of the flag image, the row that holds the click handler.
     */
    private static void tap(RechargeActivity recharge, int flagId) {
        ((View) recharge.findViewById(flagId).getParent()).performClick();
    }

    /**
     * Calls the pay button's handler directly; no view is needed, so null is passed.
     */
    private static void pay(RechargeActivity recharge) {
        recharge.onRechargeClick(null);
    }

    /**
     * Returns this user's single order, fails if the user has two, and returns null if there are
     * none.
     */
    private static JSONObject onlyOrderOf(ApiServer server, int userId) {
        JSONObject found = null;
        for (JSONObject order : server.orders()) {
            if (order.getIntValue("userno") == userId) {
                assertTrue("one order only", found == null);
                found = order;
            }
        }
        return found;
    }

    @Test
    public void productsShowPriceBadgeAndSelection() {
        RechargeActivity recharge = openRecharge(register("13800138200", "abc123"));
        String[] prices = {"598元", "1598元", "2998元"};
        // Only the first product has no discount badge; the first product starts selected, and
        // clicking the third moves the selected background to it.
        int[] badges = {View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals(prices[i], ((TextView) product(recharge, i).findViewById(R.id.tv)).getText().toString());
            assertEquals(badges[i], product(recharge, i).findViewById(R.id.layout_discount).getVisibility());
        }
        assertEquals("9折", ((TextView) product(recharge, 1).findViewById(R.id.tv_discount)).getText().toString());
        assertEquals(R.drawable.bg_recharge_product_item_selected, background(recharge, 0));

        product(recharge, 2).performClick();
        idleFor(100);
        assertEquals(R.drawable.bg_recharge_product_item_unselected, background(recharge, 0));
        assertEquals(R.drawable.bg_recharge_product_item_selected, background(recharge, 2));
    }

    /**
     * Returns the resource id the price view's background was created from, which tells selected
     * from unselected.
     */
    private static int background(RechargeActivity recharge, int position) {
        return shadowOf(product(recharge, position).findViewById(R.id.tv).getBackground()).getCreatedFromResId();
    }

    @Test
    public void alipayUnpaidFailsAndPaidRefreshesHome() {
        MainActivity home = register("13800138201", "abc123");
        int userId = UserLogic.getInstance().getUserId();
        RechargeActivity recharge = openRecharge(home);
        product(recharge, 1).performClick();
        tap(recharge, R.id.iv_ali_pay_flag);
        pay(recharge);
        waitFor(recharge::isFinishing);
        assertEquals("支付失败", toast());
        // Product index 1 with Alipay, while answerPaidForTest is still false, fails, and its
        // order records pid 2, payplat z and money 1598.
        JSONObject order = onlyOrderOf(server, userId);
        assertEquals("2", order.getString("pid"));
        assertEquals("z", order.getString("payplat"));
        assertEquals("1598", order.getString("money"));

        // The account data is changed before the paid attempt, so the home refresh after success
        // shows the member label and a deadline of 2027-12-31.
        server.account("13800138201").put("nexthour", 30);
        server.account("13800138201").put("paydata", "2027-12-31");
        PayTask.answerPaidForTest(true);
        RechargeActivity again = openRecharge(home);
        tap(again, R.id.iv_ali_pay_flag);
        pay(again);
        waitFor(again::isFinishing);
        assertEquals("支付成功", toast());
        waitFor(() -> "付费会员".equals(((TextView) home.findViewById(R.id.tv_vip_info)).getText().toString()));
        assertEquals("会员截止日期：2027-12-31", ((TextView) home.findViewById(R.id.tv_vip_deadline)).getText().toString());
    }

    @Test
    public void wechatPaySendsTheOrderAndShowsTheResponse() {
        MainActivity home = register("13800138202", "abc123");
        int userId = UserLogic.getInstance().getUserId();
        RechargeActivity recharge = openRecharge(home);
        // With nothing chosen, the order goes out for pid 1 through WeChat (payplat w).
        pay(recharge);
        PayReq req = awaitPayReq();
        JSONObject order = onlyOrderOf(server, userId);
        assertEquals("w", order.getString("payplat"));
        assertEquals("1", order.getString("pid"));
        assertEquals(ApiServer.WX_APP_ID, req.appId);
        // prepayId is the order number with wx in front, and the sign must have 32 characters.
        assertEquals("wx" + order.getString("orderNo"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(32, req.sign.length());

        // errCode 0 leads to the success toast; the second attempt uses -2 and leads to the
        // failure toast.
        answerAsWeChat(0);
        waitFor(recharge::isFinishing);
        assertEquals("支付成功", toast());

        RechargeActivity again = openRecharge(home);
        pay(again);
        awaitPayReq();
        answerAsWeChat(-2);
        waitFor(again::isFinishing);
        assertEquals("支付失败", toast());
    }

    /** Plays WeChat: sends a pay response to the app's WXPayEntryActivity through the SDK's channel. */
    private static void answerAsWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://pay";
        // send must report that the message was delivered; openNext then creates the entry
        // activity so that it handles the response.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        openNext(WXPayEntryActivity.class);
    }

    @Test
    public void refusedOrderShowsTheServerMessage() {
        RechargeActivity recharge = openRecharge(register("13800138203", "abc123"));
        // The server account's id is changed after registration, so the order is refused and the
        // screen shows the server's message as a toast.
        server.account("13800138203").put("id", 9999);
        pay(recharge);
        waitForToast("用户不存在");
    }
}
