/*
 * Answers each home-screen switch by delegating to AppConfig's readers of the channel, app name,
 * package name or review state. No result is cached, so each call reflects what the App instance
 * holds at that moment.
 */
package unnamed;

import android.content.Context;


/**
 * The home screen's channel switches, answered from the same settings as {@link AppConfig}.
 */
public class AppChannelUtils {

    public static boolean isHuaweiChannel() {
        // A substring match: any channel whose name contains this text counts, store or not.
        return AppConfig.channel().contains("华为");
    }

    public static boolean isCadChannel() {
        // Passes null, so the name is read through the application context.
        return AppConfig.appName(null).contains("CAD");
    }

    public static boolean isPdfChannel(Context context) {
        return AppConfig.appName(context).contains("PDF");
    }

    public static boolean isImageChannel(Context context) {
        return AppConfig.appName(context).contains("图片");
    }

    public static boolean isPhotoChannel(Context context) {
        return AppConfig.appName(context).contains("照片");
    }

    /**
     * An exact package-name comparison, unlike the substring tests on the app name above.
     */
    public static boolean isFullChannel(Context context) {
        return AppConfig.MAIN_PACKAGE.equals(AppConfig.packageName(context));
    }

    public static boolean isPdfFactoryStyle() {
        return AppConfig.isPdfFactoryEnabled();
    }

    public static boolean isFreeVersion() {
        return AppConfig.isFreeVersion();
    }

    public static boolean isSimpleHome() {
        return AppConfig.isSimpleMode();
    }

    /**
     * Follows AppConfig.isReviewing, the same test as isRecommendHidden, so banners and
     * recommendations are hidden together.
     */
    public static boolean isBannerDisabled() {
        return AppConfig.isReviewing();
    }

    public static boolean isRecommendHidden() {
        return AppConfig.isReviewing();
    }

    /** A trial tool whose free use has not been taken yet (ConvertSuccessActivity marks it). */
    public static boolean hasFreeTrial(String toolName) {
        // Both parts must hold. A missing preference reads as 0, so the trial stays available
        // until the stored value is changed from 0.
        return AppConfig.isTimeTrialTool(toolName)
                && PreferenceManager.getInstance().getInt("isShiYongtime9", 0) == 0;
    }
}
