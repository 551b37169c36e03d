/*
 * Draws the activity's decor view into a bitmap of the same size and writes it as a quality-90
 * JPEG named jietu.jpg in external storage. Any earlier file with that name is replaced.
 */
package tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the screen shows as jietu.jpg in the external storage directory.
 */
public class ScreenShot {
    public void shoot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(Environment.getExternalStorageDirectory(), "jietu.jpg");
        // Try-with-resources closes the stream; a write error is only printed, and the method
        // returns normally either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
