package lqs.kaisi.ddp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a text and a picture to the system's share chooser.
 */
public class ShareSample {
    public void getShareList(String title, String text, File image, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        // The chooser lets the user pick the receiving app each time.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
