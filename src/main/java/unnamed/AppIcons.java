package unnamed;

import com.example.yinleme.cadzhuanhuan.R;

/** The logo on the about screen and in the permission dialogs. */
public class AppIcons {
    public static final int ABOUT = R.drawable.cad;
}
