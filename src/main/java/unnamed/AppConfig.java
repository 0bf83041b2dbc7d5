package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Build, channel and account switches. Every answer is read from one of the app's own settings:
 * the channel (App.getChannel), the app name (R.string.title_name),
 * the package name, the manifest's debuggable flag, the screen, or App's account state.
 * Channel kinds follow the names the code compares with: "other_…", "头条" and "百度信息流" are
 * ad channels, "…应用市场" is an app store, anything else is the main channel. Under review means
 * the server switched the channel's ads off (App.isAgreed, from getVideoOpen's is_ad). Quota, page
 * limit, trial and purchase checks always stay in force.
 */
public class AppConfig {
    public static final String MAIN_PACKAGE = "com.example.yinleme.zhuanzhuandashi";
    public static final String CAD_PACKAGE = "com.example.yinleme.cadzhuanhuan";
    public static final String PDF_PACKAGE = "com.example.yinleme.bjpdf";

    /** Ad configuration, written at start from manifest meta-data or by the ad SDKs. */
    public static String splashAdId = "";
    public static String bannerAdId = "";
    public static String bannerTwoAdId = "";
    public static String interstitialAdId = "";
    public static String rewardAdId = "";
    public static String feedAdId = "";
    public static String ad1Status = "";
    public static String ad2Status = "";
    public static String primaryAdMode = "";
    public static String secondaryAdMode = "";
    public static boolean randomAdEnabled = false;
    public static boolean initAd1Success = false;

    // --- the settings ---

    static String channel() {
        App app = App.getInstance();
        String channel = app == null ? null : app.getChannel();
        return channel == null ? "" : channel;
    }

    static Context context(Context context) {
        return context != null ? context : App.getInstance();
    }

    static String appName(Context context) {
        Context c = context(context);
        return c == null ? "" : c.getString(R.string.title_name);
    }

    static String packageName(Context context) {
        Context c = context(context);
        return c == null ? "" : c.getPackageName();
    }

    static boolean isDebuggable() {
        App app = App.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static boolean isAdChannel() {
        String c = channel();
        return c.startsWith("other") || c.contains("头条") || c.contains("百度信息流");
    }

    static boolean isStore() {
        String c = channel();
        return c.contains("应用市场") || c.contains("应用商店");
    }

    // --- account (App's state) ---

    public static boolean isVip() {
        return "1".equals(App.vipLevel);
    }

    public static boolean isVip(Context context) {
        return isVip();
    }

    /** A session token is held. */
    public static boolean isLogin() {
        App app = App.getInstance();
        return app != null && !TextUtils.isEmpty(app.getToken());
    }

    public static boolean isMember() {
        return isVip();
    }

    /** vip_type "1": a time-limited membership. */
    public static boolean isTrial() {
        return "1".equals(App.trialFlag);
    }

    public static boolean isSuperVip() {
        return isVip() && App.selectedExpireText != null && App.selectedExpireText.contains("超级");
    }

    /*
     * Over the quota a member or a logged-in user gets the VIP dialog, a guest the member hint
     * (ZipFileActivity spells the same choice as isVip() || isLogin()).
     */
    public static boolean canBuyVip() {
        return isLogin();
    }

    public static boolean canTryVip() {
        return isVip();
    }

    public static boolean isVipPromptEnabled() {
        return isLogin();
    }

    public static boolean isVipPromptForced() {
        return isVip();
    }

    public static boolean isVipDialogEnabled() {
        return isLogin();
    }

    public static boolean isVipDialogAllowed() {
        return isVip();
    }

    public static boolean isVipEnabled() {
        return isVip();
    }

    public static boolean isMemberEnabled() {
        return isLogin();
    }

    public static boolean isVipPageEnabled() {
        return isLogin();
    }

    public static boolean isPayPageEnabled() {
        return isVip();
    }

    public static boolean isDirectVipEnabled() {
        return isLogin();
    }

    public static boolean isVipChannel() {
        return isVip();
    }

    // --- quota, page limit, trials and purchases: always in force ---

    public static boolean isQuotaCheckEnabled() {
        return true;
    }

    public static boolean isFreeCountMode() {
        return true;
    }

    public static boolean shouldCheckFileCount() {
        return true;
    }

    public static boolean isUsageCountEnabled() {
        return true;
    }

    public static boolean isTrialEnabled() {
        return true;
    }

    /** Sharing needs an account: a guest is asked to log in. */
    public static boolean isGuestShareAllowed() {
        return false;
    }

    public static boolean isShareEnabled() {
        return true;
    }

    public static boolean isUserShareAllowed() {
        return true;
    }

    /** A one-day membership can be bought once. */
    public static boolean isDayVipLimited(Context context) {
        return true;
    }

    /** The login dialog asks for the agreement to be ticked. */
    public static boolean requireAgreementCheck() {
        return true;
    }

    /** Non-members convert only the first pages of a document. */
    public static boolean isPageLimitEnabled(Context context) {
        return !isVip();
    }

    public static boolean isPageLimited(Context context) {
        return !isVip();
    }

    public static boolean shouldLimitPages(Context context) {
        return !isVip();
    }

    public static boolean isPageLimitHintEnabled(Context context) {
        return !isVip();
    }

    public static boolean shouldShowMemberHint(Context context) {
        return !isVip();
    }

    public static boolean isPdfPageTrial(Context context) {
        return !isVip();
    }

    /** A guest has a single free conversion. */
    public static boolean isSinglePageTrial() {
        return App.freeUsedCount == 1;
    }

    /** Tools with a free trial. */
    public static boolean isTimeTrialTool(String title) {
        return "CAD转DWF".equals(title);
    }

    public static boolean isCountTrialTool(String title) {
        return "CAD转DWF".equals(title);
    }

    /** Batch conversion runs only for the catalogue's convertible tools. */
    public static boolean isBatchUnsupported(String title) {
        return !ConvertToolCatalog.getInstance().isConvertible(title);
    }

    public static boolean isBatchRestricted(String title) {
        return ConvertToolCatalog.getInstance().isDisabled(title);
    }

    // --- channel ---

    public static boolean isStoreChannel(Context context) {
        return isStore();
    }

    public static boolean isPrimaryStoreChannel(Context context) {
        return isStore() && channel().contains("华为");
    }

    public static boolean isSecondaryStoreChannel(Context context) {
        return isStore() && channel().contains("荣耀");
    }

    public static boolean isThirdStoreChannel(Context context) {
        return isStore() && !channel().contains("华为") && !channel().contains("荣耀");
    }

    public static boolean isSpecialChannel() {
        return isStore() && channel().contains("荣耀");
    }

    public static boolean isPartnerChannel(Context context) {
        return channel().contains("头条") || channel().contains("百度信息流");
    }

    public static boolean isMainChannel() {
        return !isAdChannel() && !isStore();
    }

    public static boolean isAltTabChannel(Context context) {
        return isAdChannel();
    }

    public static boolean isCompactChannel(Context context) {
        return isAdChannel();
    }

    public static boolean isPhoneOnlyChannel() {
        return isAdChannel() && isReviewing();
    }

    public static boolean isPhoneOnlyMarket() {
        return isStore() && isReviewing();
    }

    public static boolean isYhChannel(Context context) {
        return channel().toLowerCase().contains("yh");
    }

    public static boolean isReviewChannel() {
        return isStore();
    }

    public static boolean isRestrictedChannel(Context context) {
        return isStore();
    }

    public static boolean checkChannel(Context context) {
        return isStore();
    }

    public static boolean isLimitedChannel(Context context) {
        return isStore() && isReviewing();
    }

    public static boolean isNoRightsChannel(Context context) {
        return isAdChannel() && isReviewing();
    }

    // --- under review ---

    public static boolean isReviewing() {
        return !App.isAgreed;
    }

    public static boolean isRestricted() {
        return isReviewing();
    }

    public static boolean isRestrictedVersion() {
        return isReviewing();
    }

    public static boolean isSimpleMode() {
        return isReviewing();
    }

    public static boolean isSimpleMode(Context context) {
        return isReviewing();
    }

    public static boolean isReviewVersion(Context context) {
        return isStore() && isReviewing();
    }

    public static boolean isLiteVersion(Context context) {
        return isReviewing();
    }

    public static boolean isLiteEdition() {
        return isReviewing();
    }

    public static boolean hidePackageInfo(Context context) {
        return isReviewVersion(context);
    }

    public static boolean isAllTabHidden(Context context) {
        return isReviewVersion(context);
    }

    /** The VIP offer at start is made unless the store is reviewing the build. */
    public static boolean isVipPromoEnabled(Context context) {
        return !isReviewVersion(context);
    }

    // --- app variant: package name and app name ---

    public static boolean isMainApp() {
        return MAIN_PACKAGE.equals(packageName(null));
    }

    public static boolean isCadApp(Context context) {
        return CAD_PACKAGE.equals(packageName(context));
    }

    public static boolean isCadFlag() {
        return CAD_PACKAGE.equals(packageName(null));
    }

    public static boolean isCadMode(Context context) {
        return appName(context).contains("CAD");
    }

    public static boolean isCadPro() {
        return "转转大师CAD转换器".equals(appName(null));
    }

    public static boolean isPdfFactoryChannel(Context context) {
        return appName(context).contains("PDF");
    }

    public static boolean isPdfFactoryEnabled() {
        return PDF_PACKAGE.equals(packageName(null));
    }

    public static boolean isYhApp() {
        return packageName(null).contains(".yh");
    }

    public static boolean isYhEnabled() {
        return true;
    }

    public static boolean isExtendedQuota() {
        return isMainApp();
    }

    public static boolean isMultiUseEnabled() {
        return true;
    }

    public static boolean isAllTabEnabled() {
        return true;
    }

    public static boolean isToolsHome(Context context) {
        return false;
    }

    public static boolean isFreeVersion() {
        return "转转大师".equals(appName(null));
    }

    public static boolean isCheHuiEnabled() {
        return true;
    }

    public static boolean isFileEntryEnabled(Context context) {
        return true;
    }

    public static boolean canShowGuide(Context context) {
        return true;
    }

    /** The image app's VIP dialog lists the batch row only. */
    public static boolean showBatchOnlyWithoutSize(Context context) {
        return "图片格式转换手机版".equals(appName(context));
    }

    public static boolean showBatchOnly(Context context) {
        return appName(context).contains("照片");
    }

    /** The company lines of the agreements follow the publishing package. */
    public static boolean isAltCompanyBuild() {
        return PDF_PACKAGE.equals(packageName(null));
    }

    public static boolean isAltCompanyRenewedBuild() {
        return isAltCompanyBuild() && "PDF转换器".equals(appName(null));
    }

    public static boolean isPrivateBuild() {
        String p = packageName(null);
        return !p.isEmpty() && !MAIN_PACKAGE.equals(p) && !CAD_PACKAGE.equals(p) && !PDF_PACKAGE.equals(p);
    }

    public static boolean isPersonalDeveloperBuild() {
        return isPrivateBuild();
    }

    public static boolean isStoreBuild() {
        return isStore();
    }

    public static boolean isCustomAgreementEnabled() {
        return !isMainApp();
    }

    // --- build type (the manifest's debuggable flag) ---

    public static boolean isRelease() {
        return !isDebuggable();
    }

    public static boolean isTestBuild() {
        return isDebuggable();
    }

    public static boolean isLocalBuild() {
        return isDebuggable();
    }

    // --- screen ---

    public static boolean isTablet(Context context) {
        return context(context).getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        int size = context(context).getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isFoldable(Context context) {
        return context(context).getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
    }

    // --- layouts: this build has one of each ---

    public static boolean isAltTabStyle() {
        return false;
    }

    public static boolean useCompactLayout() {
        return false;
    }

    public static boolean useCardLayout() {
        return false;
    }

    public static boolean useOldHeader() {
        return false;
    }

    public static boolean isCompactStyle() {
        return false;
    }

    public static boolean isSimpleStyle() {
        return false;
    }

    public static boolean isSimpleLayout() {
        return false;
    }

    public static boolean isRenewLayout(Context context) {
        return false;
    }

    public static boolean useLoad66Style() {
        return false;
    }

    public static boolean useEmptyLoadStyle() {
        return false;
    }
}
