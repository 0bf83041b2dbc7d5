package unnamed;

import com.example.yinleme.cadzhuanhuan.R;

/** The start screen's image and the app logo. */
public class AppImages {
    public static final int LAUNCH = R.drawable.splashpage1;
    public static final int LOGO2 = R.drawable.cad;
}
