/*
 * Keeps a static reference to the running Application for getInstance and pre-initialises the
 * Umeng SDK with the channel read from the manifest's UMENG_CHANNEL meta-data.
 */
package lqs.kaisi.kdlianliankan.vivo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.UMConfigure;

public class MyApp extends Application {
   private static MyApp app;
    @Override public void onCreate() {
        super.onCreate();
        app = this;
        // Stays empty when reading meta-data throws, since the exception is swallowed. When the
        // key is absent, getString yields null instead.
        String channel="";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel =appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
        }
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY",channel);
    }
    public static MyApp getInstance() {
        return app;
    }
}
