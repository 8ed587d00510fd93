/** Stand-in for the Eyes status-bar library (flyn.Eyes): colours the window's status bar. */
package flyn;

import android.app.Activity;
import android.view.WindowManager;

public class Eyes {
    public static void setStatusBarColor(Activity activity, int color) {
        // This only makes the API 21 window call, while the Eyes library also has a path for older
        // Android versions.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
