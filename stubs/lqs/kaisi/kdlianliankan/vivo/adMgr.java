// Stand-in for the app's ad service, which is not rebuilt: banner, icon and template ads show
// nothing, and showVideo reports a finished video to the listener once showVideo has returned.
package lqs.kaisi.kdlianliankan.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class adMgr {
    public interface VideoLookendListener {
        void VideoLookend(boolean played, String code);
    }

    private static VideoLookendListener videoListener;

    public adMgr(Activity activity) {
    }

    public static void setOnVideoLookendListener(VideoLookendListener listener) {
        videoListener = listener;
    }

    public void initIconAd() {
    }

    public void IconAdDestroy() {
    }

    public void banner(ViewGroup container) {
    }

    public void mubanysloadAd(ViewGroup container) {
    }

    public void showVideo() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.VideoLookend(true, "0");
                }
            }
        });
    }
}
