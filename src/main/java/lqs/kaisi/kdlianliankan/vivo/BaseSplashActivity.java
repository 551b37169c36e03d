package lqs.kaisi.kdlianliankan.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splash that FirstGame hands off to: opens the Welgame menu and finishes.
 */
public class BaseSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Welgame.class));
        // Finishing keeps the splash off the back stack, so back from the menu does not return
        // here.
        finish();
    }
}
