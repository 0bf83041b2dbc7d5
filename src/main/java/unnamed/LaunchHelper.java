package unnamed;

/**
 * Called once the splash screen is set up. Nothing in the app reads a launch record, so it only
 * logs the launch.
 */
public class LaunchHelper {

    public static void onLaunch() {
        LogUtils.log("app launched");
    }
}
