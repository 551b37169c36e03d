package lqs.kaisi.kdlianliankan.vivo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the game screens: makes the ad manager and hides the navigation bar for dialogs.
 */
public class BaseActivity extends Activity {
    public adMgr admgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, so a subclass can use admgr only after super.onCreate.
        admgr = new adMgr(this);
    }

    /**
     * With sticky immersive mode a swipe shows the bar for a moment, then it hides again.
     */
    public void hideNavigationBar2(Dialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
