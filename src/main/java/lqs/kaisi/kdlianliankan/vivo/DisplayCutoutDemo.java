/*
 * Switches an activity to full screen and keeps its content clear of a display cutout.
 * openFullScreenModel removes the title bar, which requestWindowFeature allows only before content
 * is set. It also hides the status bar and lets the window extend into the cutout on the short
 * edges. controlView then pads the content frame by the cutout's safe insets each time insets are
 * applied.
 */
package lqs.kaisi.kdlianliankan.vivo;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Full-screen mode that may use the display cutout (API 28+); both calls run before
 * setContentView.
 */
public class DisplayCutoutDemo {
    private final Activity activity;

    public DisplayCutoutDemo(Activity activity) {
        this.activity = activity;
    }

    public void openFullScreenModel() {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Short-edge mode allows layout into a cutout on the screen's short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Pads the content by the cutout's safe insets, so nothing is drawn under the cutout.
     */
    public void controlView() {
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                View content = activity.findViewById(android.R.id.content);
                // Without a cutout, or before the content frame exists, the padding is left as it
                // was.
                if (cutout != null && content != null) {
                    content.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                // Passing the insets to the decor view keeps its default inset handling after the
                // padding is set.
                return v.onApplyWindowInsets(insets);
            }
        });
    }
}
