/*
 * Walks the app from its launcher as a user would: it agrees to the consent dialog when one shows,
 * then follows each started screen for up to five hops. For each screen it prints the class and
 * saves a PNG. Native graphics mode makes drawing produce real pixels, so the images show the
 * rendered layout. It asserts nothing, and it writes into a target folder under the working
 * directory, which must already exist.
 */
package lqs.kaisi.kdlianliankan.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a phone does, on Robolectric: MyApp from the manifest, then the launcher
 * FirstGame; agrees to the consent dialog and follows each screen that is started, printing its
 * class and saving a PNG of it under target/. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Gives every media source one hour of length and no prepare delay, so that players can be
        // prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Activity activity = Robolectric.buildActivity(FirstGame.class).setup().get();
        show(activity);
        Dialog consent = ShadowDialog.getLatestDialog();
        // The dialog shows only when no agreement is stored, so it is captured and clicked only
        // when present.
        if (consent != null && consent.isShowing()) {
            save(consent.getWindow().getDecorView(), "FirstGame-consent");
            consent.findViewById(R.id.gogame).performClick();
        }
        // Before each hop, two seconds of looper time covers delayed starts; the queue is read
        // from the last built activity only, and the loop stops early when that screen starts
        // nothing.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The class is loaded from the component name so that any screen can be built without
            // knowing its type; a class that is not an Activity throws ClassCastException.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(activity);
        }
    }

    private static void show(Activity activity) throws Exception {
        // One second of looper time lets posted work settle before the capture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("screen: " + activity.getClass().getName());
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private static void save(View view, String name) throws Exception {
        // Uses the view's laid-out size; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
