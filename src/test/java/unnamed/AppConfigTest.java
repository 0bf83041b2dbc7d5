package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.yinleme.zhuanzhuandashi.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The switches that gate jobs answer from the account, the channel and the tool, each way. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @After
    public void reset() {
        App.vipLevel = "0";
        App.isAgreed = true;
        App.getInstance().setToken("");
        App.getInstance().setChannel("");
    }

    /** Over the quota: a guest is offered the member hint, an account holder the VIP dialog. */
    @Test
    public void overQuotaDialogFollowsTheAccount() {
        assertFalse(AppConfig.isVipPromptEnabled() || AppConfig.isVipPromptForced());
        assertFalse(AppConfig.canBuyVip() || AppConfig.canTryVip());
        App.getInstance().setToken("t1");
        assertTrue(AppConfig.isVipPromptEnabled() || AppConfig.isVipPromptForced());
        App.getInstance().setToken("");
        App.vipLevel = "1";
        assertTrue(AppConfig.isVipEnabled() || AppConfig.isMemberEnabled());
    }

    /** Only non-members have the page limit sent with an upload. */
    @Test
    public void pageLimitAppliesToNonMembersOnly() {
        assertTrue(AppConfig.isPageLimitEnabled(App.getInstance()));
        App.vipLevel = "1";
        assertFalse(AppConfig.isPageLimitEnabled(App.getInstance()));
        assertFalse(AppConfig.shouldLimitPages(App.getInstance()));
    }

    /** The VIP offer at start is withheld only while a store channel is under review. */
    @Test
    public void vipPromoIsWithheldWhileAStoreReviewsTheBuild() {
        assertTrue(AppConfig.isVipPromoEnabled(App.getInstance()));
        App.getInstance().setChannel("华为应用市场");
        assertTrue(AppConfig.isVipPromoEnabled(App.getInstance()));
        App.isAgreed = false;
        assertFalse(AppConfig.isVipPromoEnabled(App.getInstance()));
        App.getInstance().setChannel("other_荣耀_1");
        assertTrue(AppConfig.isVipPromoEnabled(App.getInstance()));
    }

    /** The trial badge shows until the trial tool's free use is recorded. */
    @Test
    public void trialBadgeGoesOnceTheTrialIsUsed() {
        assertTrue(AppChannelUtils.hasFreeTrial("CAD转DWF"));
        assertFalse(AppChannelUtils.hasFreeTrial("PDF转Word"));
        PreferenceManager.getInstance().putInt("isShiYongtime9", 1);
        assertFalse(AppChannelUtils.hasFreeTrial("CAD转DWF"));
    }

    /** Several files go to the batch screen only for the catalogue's convertible tools. */
    @Test
    public void batchSelectionOnlyForConvertibleTools() {
        assertFalse(AppConfig.isBatchUnsupported("PDF转Word"));
        assertTrue(AppConfig.isBatchUnsupported("解压文件"));
    }
}
