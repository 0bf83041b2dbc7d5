/*
 * Opens each screen of the 我的 tab directly with Robolectric, passing the extras it reads instead
 * of going through the app's start and login. The tests check the app's global token and vipLevel,
 * the stored token, and the intents the screens start through
 * shadowOf(...).getNextStartedActivity(). The account cancellation test sets up a signed-in member
 * by hand and checks that all of it is cleared.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ServerTestRunner;
import unnamed.PreferenceManager;

/** The screens of the 我的 tab opened on their own: account cancellation, orders, help. */
@RunWith(ServerTestRunner.class)
public class AccountScreensTest {
    /** BaseActivity asks Environment.isExternalStorageManager(), which needs a storage volume. */
    @Before
    public void addStorageVolume() {
        // Runs before each test, so every screen built here finds a storage volume.
        ShadowEnvironment.addExternalDir("sdcard");
    }


    @Test
    public void cancellingTheAccountSignsOutAndClosesTheAccountScreen() {
        // A signed-in member: the token both in App and in the stored preferences, and vipLevel 1.
        App.getInstance().setToken("t1");
        PreferenceManager.getInstance().putString("token", "t1");
        App.vipLevel = "1";
        Intent info = new Intent(RuntimeEnvironment.getApplication(), PersonalInforActivity.class)
                .putExtra("name", "n").putExtra("isVip", "1").putExtra("vipTimeText", "v").putExtra("vipTime", "")
                .putExtra("head", "").putExtra("phone", "").putExtra("packName", "");
        // The account screen is kept, so the test can check at the end that cancelling finished
        // it.
        PersonalInforActivity account = Robolectric.buildActivity(PersonalInforActivity.class, info).setup().get();
        LogOutActivity logOut = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        ((CheckBox) logOut.findViewById(R.id.activity_logout_ck1)).setChecked(true);
        ((CheckBox) logOut.findViewById(R.id.activity_logout_ck2)).setChecked(true);
        // Both consent boxes are ticked before ok is tapped.
        logOut.findViewById(R.id.activity_logout_ok).performClick();
        Intent next = shadowOf(logOut).getNextStartedActivity();
        assertEquals(LogOutSuccessActivity.class.getName(), next.getComponent().getClassName());

        // Once the success screen is set up, the token must be empty in both places, vipLevel must
        // be 0 and the account screen must be finishing.
        Robolectric.buildActivity(LogOutSuccessActivity.class, next).setup();
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PreferenceManager.getInstance().getString("token"));
        assertEquals("0", App.vipLevel);
        assertTrue(account.isFinishing());
    }

    @Test
    public void orderRecordShowsTheMembershipAndLeadsToCustomerService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class)
                .putExtra("name", "用户").putExtra("isVip", "1").putExtra("packName", "年度会员")
                .putExtra("vipTimeText", "2030-01-01到期").putExtra("head", "");
        OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get();
        String vip = ((TextView) activity.findViewById(R.id.activity_order_record_vip)).getText().toString();
        // The package name and the expiry text are joined by two spaces.
        assertEquals("年度会员  2030-01-01到期", vip);
        activity.findViewById(R.id.activity_order_record_kefu).performClick();
        assertEquals(CustomerServiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpRowsOpenTheAppsHelpScreens() {
        IssueActivity activity = Robolectric.buildActivity(IssueActivity.class).setup().get();
        // Rows and the screens they open are paired by index, so the two arrays must stay in the
        // same order.
        int[] rows = {R.id.activity_issue_daoru, R.id.activity_issue_pdftocad, R.id.activity_issue_feedback, R.id.activity_issue_kefu};
        Class<?>[] screens = {InToFileActivity.class, PDFTOCADExplainActivity.class, FeedBackActivity.class, CustomerServiceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Each call takes the started intent off the queue, so every loop pass reads only the
            // intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
