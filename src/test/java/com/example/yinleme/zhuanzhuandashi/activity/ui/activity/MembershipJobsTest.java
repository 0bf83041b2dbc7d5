/*
 * Drives the real app through AppRun: each test starts as a guest, logs in with its own phone
 * number, opens the membership screen or the offer at start, taps a package and a payment method,
 * and then waits for a toast, a new order number at the stub server or the screen closing. The
 * stub server, reached through ServerTestRunner.server(), hands out sms codes, records orders and
 * can mark one paid, and isMember asks it directly for the account state. PayTask's test switch
 * decides whether Alipay answers paid. The @After puts that switch and AppRun's state back, so the
 * next test starts again as an unpaid guest.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.await;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.dialog;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.next;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.open;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.JobRun;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OrderRecordActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestRunner;
import unnamed.ApiClient;

/** Buying membership (jobs.md J12–J14) and the orders it leaves (J11): the payment SDK answers unpaid unless the test itself pays. */
@RunWith(ServerTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class MembershipJobsTest {

    /**
     * The pay switch is set through a static call, so it is not tied to any screen; it is turned
     * back to unpaid before AppRun.close destroys the opened screens and clears the token and
     * member fields, or a paid answer from one test would reach the next.
     */
    @After
    public void close() {
        PayTask.answerPaidForTest(false);
        AppRun.close();
    }

    /**
     * Tapping the head on 我的 as a guest raises the login dialog that AppRun.logIn fills in, so the
     * login comes before the VIP row is tapped.
     */
    private static OpenVipActivity openVip(MainActivity main, String phone) {
        main.findViewById(R.id.fragment_my_head).performClick();
        AppRun.logIn(phone);
        // As when the lists the start and the login fetched did not come in: the screen shows the list it fetches.
        App.weeklyVipName = "周会员";
        App.sevenDayTerm = "7天";
        App.weekPrice = "15";
        main.findViewById(R.id.fragment_my_vip).performClick();
        // next asserts that the started intent targets OpenVipActivity; open builds the screen
        // through setup and records its controller, so AppRun.close destroys it after the test.
        OpenVipActivity vip = open(OpenVipActivity.class, next(main, OpenVipActivity.class));
        // await runs the main looper against the real clock for up to 30 seconds; an adapter on
        // the list is taken to mean the fetched packages are shown.
        await("packages", () -> ((RecyclerView) vip.findViewById(R.id.activity_open_vip_rv)).getAdapter() != null);
        return vip;
    }

    /**
     * Asks the server with the current token and blocks for the first answer, so the check does
     * not depend on what the screens show; only "1" counts as a member, and any other value, null
     * included, does not.
     */
    private static boolean isMember() {
        return "1".equals(ApiClient.getApi().getUserInfo(App.getInstance().getToken()).blockingFirst().getData().getIsvip());
    }

    /**
     * J12: the recommended package is chosen; Alipay answers unpaid, WeChat Pay finds no WeChat; no membership.
     * The package texts come from the list the screen fetches: the first, the second, then the last package.
     */
    @Test
    public void buyAPackageThatIsNotPaid() {
        MainActivity main = AppRun.startOnMyTab();
        OpenVipActivity vip = openVip(main, "13900000011");
        // 99.00 is the total for the preselected recommended package; the order history test lists
        // that same order as 年度会员 at ¥99.00.
        assertEquals("99.00", text(vip, R.id.activity_open_vip_buy_allmoney));
        assertEquals("月度会员 ≤100M 月", text(vip, R.id.activity_open_vip_cjtitle) + " " + text(vip, R.id.activity_open_vip_sup_size)
                + " " + text(vip, R.id.activity_open_vip_cj_year));
        assertEquals("年度会员 ≤500M 年", text(vip, R.id.activity_open_vip_yeartitle) + " " + text(vip, R.id.activity_open_vip_year_size)
                + " " + text(vip, R.id.activity_open_vip_niandu));
        RecyclerView packages = vip.findViewById(R.id.activity_open_vip_rv);
        // Only items the RecyclerView has bound have views, so the list is scrolled to its last
        // item and laid out before the third package's texts are read.
        packages.scrollToPosition(packages.getAdapter().getItemCount() - 1);
        JobRun.laidOut(packages);
        assertEquals("3天体验会员 ≤50M 3天 5份/日", text(vip, R.id.activity_open_vip_weektitle) + " " + text(vip, R.id.activity_open_vip_week_size)
                + " " + text(vip, R.id.activity_open_vip_cj_week) + " " + text(vip, R.id.activity_open_vip_week_number));
        // With the pay switch off, the payment SDK answers unpaid and the app shows 用户中途取消.
        vip.findViewById(R.id.activity_open_vip_alipay).performClick();
        vip.findViewById(R.id.activity_open_vip_ok).performClick();
        await("payment answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // The Robolectric package manager has no WeChat app installed, so WeChat Pay stops at this
        // toast.
        vip.findViewById(R.id.activity_open_vip_weixin).performClick();
        vip.findViewById(R.id.activity_open_vip_ok).performClick();
        await("wechat answer", () -> "该设备没有安装微信!".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed payment closes the screen, raises vipLevel or makes the server count the
        // account as a member.
        assertFalse(vip.isFinishing());
        assertEquals("0", App.vipLevel);
        assertFalse(isMember());
    }

    /** J12 after a paid order: the screen closes, the account is a member and 我的 shows the expiry date. */
    @Test
    public void aPaidPackageShowsTheExpiryDate() {
        MainActivity main = AppRun.startOnMyTab();
        OpenVipActivity vip = openVip(main, "13900000012");
        // The switch has to be on before ok is tapped, because Alipay's answer is read during that
        // payment.
        PayTask.answerPaidForTest(true);
        // String.valueOf turns a missing order number into "null", so the wait below ends as soon
        // as any new order number appears, including the first one.
        String before = String.valueOf(ServerTestRunner.server().lastOrderNo());
        vip.findViewById(R.id.activity_open_vip_alipay).performClick();
        vip.findViewById(R.id.activity_open_vip_ok).performClick();
        await("order", () -> !before.equals(String.valueOf(ServerTestRunner.server().lastOrderNo())));
        // The order is marked paid at the server only after Alipay has answered paid, and the
        // screen closes once the app sees the paid order.
        ServerTestRunner.server().markPaid(ServerTestRunner.server().lastOrderNo());
        await("paid", vip::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // One year ahead: 365 × 86,400,000 ms = 31,536,000,000 ms, which is beyond int range,
        // hence the long literal; the date is formatted as yyyy-MM-dd and followed by 到期.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365 * 86400000L)) + "到期";
        await("expiry shown", () -> text(main, R.id.fragment_my_time).contains(expiry));
        // App.notMemberText carries the same text that 我的 shows; AppRun.close sets it back for the
        // next test.
        assertEquals(expiry, App.notMemberText);
        assertTrue(isMember());
    }

    /** J14: conversions bought by count: the price times the count, ordered unpaid; once paid 我的 shows the uses left. */
    @Test
    public void buyConversionsByCount() {
        MainActivity main = AppRun.startOnMyTab();
        OpenVipActivity vip = openVip(main, "13900000013");
        // Switches to buying by count; the single package costs 2.00.
        vip.findViewById(R.id.activity_open_vip_radiocishu).performClick();
        await("single package", () -> "2.00".equals(text(vip, R.id.activity_open_vip_buy_allmoney)));
        // Two taps on add take the count from 1 to 3, so the total is 2.00 × 3, shown as 6.0, in a
        // different format from the 2.00 shown before.
        vip.findViewById(R.id.activity_open_vip_cishu_add).performClick();
        vip.findViewById(R.id.activity_open_vip_cishu_add).performClick();
        assertEquals("6.0", text(vip, R.id.activity_open_vip_buy_allmoney));
        vip.findViewById(R.id.activity_open_vip_alipay).performClick();
        vip.findViewById(R.id.activity_open_vip_ok).performClick();
        // The unpaid answer still leaves the order at the server, and that order is what gets
        // marked paid below.
        await("payment answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(isMember());
        ServerTestRunner.server().markPaid(ServerTestRunner.server().lastOrderNo());
        // The test leaves the screen with back and then switches to 首页 and back to 我的, and it
        // relies on that round trip to have the tab show the paid uses; 剩余3次 matches the count of
        // 3 that was ordered.
        vip.findViewById(R.id.activity_open_vip_back).performClick();
        main.findViewById(R.id.main_shouye).performClick();
        main.findViewById(R.id.main_my).performClick();
        await("uses left shown", () -> text(main, R.id.fragment_my_time).equals("会员：剩余3次"));
    }

    /** J13: the offer a guest sees at start: buying asks for a login, then the chosen package is ordered. */
    @Test
    public void buyFromTheOfferAtStart() {
        // start() leaves the VIP offer to guests open, which startOnMyTab would close.
        MainActivity main = AppRun.start();
        Dialog offer = dialog(R.id.dialog_start_vip_ok);
        await("packages", () -> ((RecyclerView) offer.findViewById(R.id.dialog_start_vip_taocan_rv)).getAdapter() != null);
        // Buying as a guest raises the login dialog, and logIn finds it among the dialogs that are
        // showing.
        AppRun.click(offer, R.id.dialog_start_vip_ok);
        AppRun.logIn("13900000014");
        // After the login the chosen package is ordered, Alipay answers unpaid, and the offer
        // stays open.
        await("payment answer", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(offer.isShowing());
        assertEquals("0", App.vipLevel);
        assertFalse(isMember());
    }

    /** J11: the two unpaid orders made on 开通会员 are listed on 我的订单, newest first, and the empty text is gone. */
    @Test
    public void orderHistoryListsTheOrdersMade() {
        MainActivity main = AppRun.startOnMyTab();
        OpenVipActivity vip = openVip(main, "13900000015");
        vip.findViewById(R.id.activity_open_vip_alipay).performClick();
        vip.findViewById(R.id.activity_open_vip_ok).performClick();
        await("first order", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // Both orders end with the same toast text, so the toasts are cleared first; otherwise the
        // second wait would pass at once on the first toast.
        ShadowToast.reset();
        vip.findViewById(R.id.activity_open_vip_radiocishu).performClick();
        await("single package", () -> "2.00".equals(text(vip, R.id.activity_open_vip_buy_allmoney)));
        // Alipay is still selected from the first order, so only ok is tapped here.
        vip.findViewById(R.id.activity_open_vip_ok).performClick();
        await("second order", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.fragment_my_dingdan).performClick();
        OrderRecordActivity orders = open(OrderRecordActivity.class, next(main, OrderRecordActivity.class));
        RecyclerView list = orders.findViewById(R.id.activity_order_record_rv);
        await("orders", () -> list.getAdapter() != null);
        JobRun.laidOut(list);
        // Exactly the two orders this test made, newest first: the count purchase at ¥2.00 above
        // the yearly package at ¥99.00, both unpaid.
        assertEquals(2, list.getChildCount());
        String[][] rows = {{"按次购买 ×1", "¥2.00"}, {"年度会员 ×1", "¥99.00"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.item_order_record_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.item_order_record_money)).getText().toString());
            assertEquals("未支付", ((TextView) row.findViewById(R.id.item_order_record_status)).getText().toString());
        }
        assertEquals(View.GONE, orders.findViewById(R.id.activity_order_record_empty).getVisibility());
    }
}
