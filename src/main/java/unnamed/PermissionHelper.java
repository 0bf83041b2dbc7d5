package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The note at the top of the screen that says why a permission is asked for while the system
 * dialog is up. Shown with the request and cleared when the result comes back.
 */
public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();
    private PopupWindow popup;

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void show(final Activity activity, String text) {
        clear();
        TextView view = new TextView(activity);
        int pad = DensityUtil.dp2px(16);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.parseColor("#333333"));
        view.setText(text);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup = window;
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (popup == window && !activity.isFinishing()) {
                    window.showAtLocation(decor, Gravity.TOP, 0, 0);
                }
            }
        });
    }

    public void clear() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
