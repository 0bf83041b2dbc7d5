package unnamed;

import android.content.res.Resources;

/**
 * dp to px on the device's display density, rounded.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
