// Stand-in for the vivo union SDK (sign-in and exit; not served). login signs in a local player
// and answers through the registered VivoAccountCallback once login has returned; exit confirms.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;

    public static void onPrivacyAgreed(Context context) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accountCallback != null) {
                    // The openId is random on every call, so each login looks like a new player.
                    accountCallback.onVivoAccountLogin("player", UUID.randomUUID().toString(), "local");
                }
            }
        });
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        callback.onExitConfirm();
    }
}
