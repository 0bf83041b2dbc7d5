/*
 * Runs the account flows of the account tab through real activities, using the AppRun helpers to
 * start screens, log in, find dialogs and wait with await. Server state is read and changed
 * directly through ServerTestRunner.server(): the last code sent to a number, expiring a code,
 * expiring sessions. This lets refusals be checked without real time passing. Tests that log in by
 * phone each use a different number. close resets the RxJava plugins, which undoes the
 * TestScheduler one test installs, and then calls AppRun.close.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.await;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.dialog;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.idle;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.next;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.open;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.BindPhoneActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CheHuiActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LogOutActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OrderRecordActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PersonalInforActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.StartPageActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestRunner;
import unnamed.ApiClient;
import unnamed.PreferenceManager;
import unnamed.SmsCountdownStore;

/** The account jobs of the 我的 tab (jobs.md J4, J6–J11) against the server stand-in, and the rules they rest on. */
@RunWith(ServerTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class AccountJobsTest {

    @After
    public void close() {
        RxJavaPlugins.reset();
        AppRun.close();
    }

    /** J6: a guest taps the avatar on 我的, logs in by sms code and sees the account. */
    @Test
    public void logInByPhoneCode() {
        MainActivity main = AppRun.startOnMyTab();
        main.findViewById(R.id.fragment_my_head).performClick();
        AppRun.logIn("13900000001");
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        // The token must be non-empty in memory and also stored under "token", so a restart keeps
        // the session.
        assertFalse(App.getInstance().getToken().isEmpty());
        assertEquals(App.getInstance().getToken(), PreferenceManager.getInstance().getString("token"));
        // The name appears after an asynchronous refresh, hence await. The expected name ends in
        // 0001, the number's last four digits.
        await("name shown", () -> text(main, R.id.fragment_my_name).equals("用户0001"));
    }

    /** J6 rules: a wrong code and one that ran out are refused, and nobody is logged in. */
    @Test
    public void aWrongOrExpiredCodeIsRefused() {
        MainActivity main = AppRun.startOnMyTab();
        main.findViewById(R.id.fragment_my_head).performClick();
        Dialog login = AppRun.requestCode("13900000003");
        String code = ServerTestRunner.server().lastCode("13900000003");
        // Picks a code that surely differs from the one sent: 000001 if the real code happens to
        // be 000000, and 000000 otherwise.
        AppRun.enterCode(login, code.equals("000000") ? "000001" : "000000");
        await("wrong code refused", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toasts so the next await cannot pass on the first refusal's toast.
        ShadowToast.reset();
        // The real code is entered only after the server expires it, so this refusal comes from
        // expiry and not from a mismatch.
        ServerTestRunner.server().expireCode("13900000003");
        AppRun.enterCode(login, code);
        await("expired code refused", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        // An empty token shows that no login took place.
        assertEquals("", App.getInstance().getToken());
    }

    /** J6 rule: the code button waits 60 s, sending nothing meanwhile, also when the dialog is opened again. */
    @Test
    public void theCodeButtonCountsDownSixtySeconds() {
        // Replacing the computation scheduler, which Rx timers use by default, makes the countdown
        // advance only when the test moves this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        MainActivity main = AppRun.startOnMyTab();
        main.findViewById(R.id.fragment_my_head).performClick();
        Dialog login = AppRun.requestCode("13900000004");
        TextView button = login.findViewById(R.id.dialog_login_phonelogin_getcode);
        assertEquals("60秒后获取", button.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Idles before reading so any work posted to the main looper by the tick has run.
        idle();
        assertEquals("59秒后获取", button.getText().toString());

        AppRun.click(login, R.id.dialog_login_exit);
        // Only the system clock moves, by 20 s, while the dialog is closed, and the TestScheduler
        // stays at 1 s. The reopened dialog's figure must therefore come from SmsCountdownStore.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        main.findViewById(R.id.fragment_my_head).performClick();
        button = dialog(R.id.dialog_login_phonelogin).findViewById(R.id.dialog_login_phonelogin_getcode);
        int left = SmsCountdownStore.getInstance().getRemainingSeconds();
        // The expected value is 60 minus 1 minus 20, which is 39 seconds. The range (30, 40]
        // leaves room for rounding.
        assertTrue(left > 30 && left <= 40);
        assertEquals(left + "秒后获取", button.getText().toString());
        String code = ServerTestRunner.server().lastCode("13900000004");
        // A click during the wait must not send a new code, so the server's last code for the
        // number stays the same.
        button.performClick();
        idle();
        assertEquals(code, ServerTestRunner.server().lastCode("13900000004"));
        // Advancing the test clock by the remaining seconds ends the countdown and restores the
        // button's label.
        clock.advanceTimeBy(left, TimeUnit.SECONDS);
        idle();
        assertEquals("发送验证码", button.getText().toString());
    }

    /** J6 rule: a session that ran out while the app was closed (401) is dropped at the next start. */
    @Test
    public void anExpiredSessionIsClearedAtStart() {
        ApiClient.getApi().sendCode("13900000002", "register").blockingFirst();
        // Logs in through the API with a "register" code, without any UI, to get a valid token to
        // plant in preferences.
        String token = ApiClient.getApi().phoneLogin("13900000002", ServerTestRunner.server().lastCode("13900000002"), "", "")
                .blockingFirst().getData().getUserInfo().getToken();
        PreferenceManager.getInstance().putString("token", token);
        // The session becomes invalid after the token is stored, so the next start must clear both
        // the in-memory token and the stored one.
        ServerTestRunner.server().expireSessions();
        AppRun.start();
        await("session cleared", () -> App.getInstance().getToken().isEmpty());
        assertEquals("", PreferenceManager.getInstance().getString("token"));
    }

    /** J7: WeChat login through the real SDK, on a device without WeChat. */
    @Test
    public void weChatLoginSaysWeChatIsMissing() {
        MainActivity main = AppRun.startOnMyTab();
        main.findViewById(R.id.fragment_my_head).performClick();
        Dialog login = dialog(R.id.dialog_login_weixinlogin);
        ((CheckBox) login.findViewById(R.id.dialog_login_phonelogin_xieyi_ok)).setChecked(true);
        // The agreement box is ticked first. The expected outcome is the missing-client toast,
        // with the dialog still open and no token.
        AppRun.click(login, R.id.dialog_login_weixinlogin);
        assertEquals("您还未安装微信客户端!", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertEquals("", App.getInstance().getToken());
    }

    /** J4: withdrawing consent on 我的 signs out, closes the app, and the next start asks for consent again. */
    @Test
    public void withdrawingConsentSignsOutAndAsksAgain() {
        MainActivity main = AppRun.startOnMyTab();
        main.findViewById(R.id.fragment_my_head).performClick();
        AppRun.logIn("13900000005");
        main.findViewById(R.id.fragment_my_chehui).performClick();
        CheHuiActivity chehui = open(CheHuiActivity.class, next(main, CheHuiActivity.class));
        chehui.findViewById(R.id.activity_chehui_ok).performClick();
        // Runs the sign-out and finish work posted by the confirm click.
        idle();
        assertTrue(chehui.isFinishing());
        // Both the withdrawal screen and MainActivity finish, so no screen of the app is left
        // open.
        assertTrue(main.isFinishing());
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PreferenceManager.getInstance().getString("token"));
        // A fresh start with an explicit intent must show the consent dialog again.
        open(StartPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartPageActivity.class));
        assertTrue(dialog(R.id.dialog_yinsi_ok).isShowing());
    }

    /** J8 (and the way into J10): the profile shows the account; 注销 leads to cancellation, 退出 signs out. */
    @Test
    public void profileShowsTheAccountAndLogsOut() {
        MainActivity main = AppRun.startOnMyTab();
        main.findViewById(R.id.fragment_my_head).performClick();
        AppRun.logIn("13900000006");
        await("name shown", () -> text(main, R.id.fragment_my_name).equals("用户0006"));
        // With a login in place, the same head click opens the profile and not the login dialog.
        main.findViewById(R.id.fragment_my_head).performClick();
        PersonalInforActivity profile = open(PersonalInforActivity.class, next(main, PersonalInforActivity.class));
        assertEquals("用户0006", text(profile, R.id.activity_personal_infor_id));
        assertEquals("13900000006", text(profile, R.id.activity_personal_infor_phone_text));
        assertEquals("开通会员", text(profile, R.id.activity_personal_infor_openvip));

        profile.findViewById(R.id.activity_personal_infor_zhuxiao).performClick();
        // The cancellation screen is only expected to start. It is not opened here.
        next(profile, LogOutActivity.class);
        profile.findViewById(R.id.activity_personal_infor_exit).performClick();
        idle();
        assertTrue(profile.isFinishing());
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PreferenceManager.getInstance().getString("token"));
        // After sign-out, MainActivity's name label falls back to the login prompt.
        assertEquals("立即登录", text(main, R.id.fragment_my_name));
    }

    /** J9: an account without a phone binds one with a "bind" code; the profile shows it and the server keeps it. */
    @Test
    public void bindAPhone() {
        MainActivity main = AppRun.startOnMyTab();
        main.findViewById(R.id.fragment_my_head).performClick();
        AppRun.logIn("13900000007");
        // Opens the profile with hand-made extras for an account with an empty phone, so the phone
        // row leads to binding even though the logged-in account has a number.
        Intent noPhone = new Intent(main, PersonalInforActivity.class).putExtra("name", "微信用户").putExtra("isVip", "0")
                .putExtra("vipTimeText", "您尚不是会员").putExtra("vipTime", "").putExtra("head", "").putExtra("phone", "")
                .putExtra("packName", "");
        PersonalInforActivity profile = open(PersonalInforActivity.class, noPhone);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60)); // the bind screen shares the login code's 60 s wait
        profile.findViewById(R.id.activity_personal_infor_phone).performClick();
        Intent bindIntent = next(profile, BindPhoneActivity.class);
        BindPhoneActivity bind = open(BindPhoneActivity.class, bindIntent);
        ((TextView) bind.findViewById(R.id.activity_bind_phone_phone)).setText("13900000008");
        bind.findViewById(R.id.activity_bind_phone_getcode).performClick();
        // The code is sent asynchronously, so the test waits until the server holds one for the
        // new number.
        await("bind code", () -> ServerTestRunner.server().lastCode("13900000008") != null);
        ((TextView) bind.findViewById(R.id.activity_bind_phone_code)).setText(ServerTestRunner.server().lastCode("13900000008"));
        bind.findViewById(R.id.activity_bind_phone_ok).performClick();
        await("bound", bind::isFinishing);
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between activities built by hand, so the bind result
        // is handed to the profile here.
        shadowOf(profile).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals("13900000008", text(profile, R.id.activity_personal_infor_phone_text));
        // Queries the server's user record with the current token to confirm the number is stored
        // there and not only displayed.
        assertEquals("13900000008", ApiClient.getApi().getUserInfo(App.getInstance().getToken()).blockingFirst().getData().getMobile());
    }

    /** J11: the order record needs a login, then opens with the account MyFragment holds; with no orders it says so. */
    @Test
    public void orderHistoryAsksForALoginFirst() {
        MainActivity main = AppRun.startOnMyTab();
        // A guest's tap on orders opens the login dialog first. After the login, the same tap
        // opens the order record.
        main.findViewById(R.id.fragment_my_dingdan).performClick();
        AppRun.logIn("13900000009");
        await("name shown", () -> text(main, R.id.fragment_my_name).equals("用户0009"));
        main.findViewById(R.id.fragment_my_dingdan).performClick();
        OrderRecordActivity orders = open(OrderRecordActivity.class, next(main, OrderRecordActivity.class));
        assertEquals("用户0009", text(orders, R.id.activity_order_record_name));
        assertEquals("您尚不是会员", text(orders, R.id.activity_order_record_vip));
        // The empty-state view is awaited because the order list loads asynchronously.
        await("no orders", () -> orders.findViewById(R.id.activity_order_record_empty).isShown());
    }
}
