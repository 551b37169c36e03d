/*
 * Launch screen that, on first run, shows a blocking user-agreement and privacy-policy dialog,
 * stores acceptance in SharedPreferences, then hands off to BaseSplashActivity after a 2-second
 * delay and finishes itself. On later runs the stored "userpolicy" value skips the dialog and goes
 * straight to that delayed hand-off. A separate permission path checks storage permission,
 * requests it with request code 100, and reaches the same hand-off whether the user grants or
 * declines. The back key is kept from Activity's default handling.
 */
package lqs.kaisi.kdlianliankan.vivo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FirstGame extends Activity {
    private SharedPreferences gamesp;
    /**
     * Holds the permissions found missing by checkAndRequestPermissions; the "grant" button of the
     * denial dialog re-requests exactly this set. Entries are appended on each check and never
     * removed.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutoutDemo demo = new DisplayCutoutDemo(this);
            demo.openFullScreenModel();
            demo.controlView();

        }
        setContentView(R.layout.firstgame);
        // userpolicy either shows the dialog or starts the 2-second timer at once;
        // closeAndroidPDialog runs after it in both cases.
        userpolicy();
        closeAndroidPDialog();
    }


    /**
     * The Handler is created on the calling thread, normally the main thread. After 2000 ms the
     * runnable starts the splash screen, finishes this activity and then applies the fade/hold
     * transition for that switch.
     */
    public void goactivity() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent().setClass(FirstGame.this, BaseSplashActivity.class));
                FirstGame.this.finish();
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        }, 2000);
    }

    /**
     * A null "userpolicy" means the dialog was never accepted; any stored value counts as
     * accepted.
     */
    public void userpolicy() {
        gamesp = getSharedPreferences("gamesp_yhxy", MODE_PRIVATE);
        String policy = gamesp.getString("userpolicy", null);
        if (policy == null) {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.yhxyyszx_diglog);
            // Not cancelable, so back and outside touches do nothing; only the close text or the
            // gogame button leaves the dialog.
            dialog.setCancelable(false);
            TextView yhxy = dialog.findViewById(R.id.yhxy);
            TextView yszc = dialog.findViewById(R.id.yszc);
            Button gogame = dialog.findViewById(R.id.gogame);
            TextView close = dialog.findViewById(R.id.close);
            yhxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            yhxy.getPaint().setAntiAlias(true);
            yszc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            yszc.getPaint().setAntiAlias(true);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closing finishes the activity without writing the flag, so the dialog
                    // appears again on the next launch.
                    FirstGame.this.finish();
                }
            });
            gogame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // commit() writes synchronously, so the acceptance is on disk before the
                    // delayed hand-off is scheduled.
                    gamesp.edit().putString("userpolicy", "yes").commit();
                    goactivity();
                }
            });
            // Both links open YhyszcActivity with a "url" and "label" extra and leave the dialog
            // showing, so returning from the page lands back on it.
            yhxy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "file:///android_asset/yhxyContent.htm");
                    intent.putExtra("label", "用户协议");
                    intent.setClass(FirstGame.this, YhyszcActivity.class);
                    startActivity(intent);
                }
            });
            yszc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "file:///android_asset/yszc.html");
                    intent.putExtra("label", "隐私政策");
                    intent.setClass(FirstGame.this, YhyszcActivity.class);
                    startActivity(intent);
                }
            });
            dialog.show();
        } else {
            goactivity();
        }
    }


    private static final int REQUEST_PHONE_PERMISSIONS = 100;

    /**
     * 权限检测，申请
     */
    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mNeedRequestPMSList.size() == 0) {
            goactivity();
        } else {
            String[] result = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(result);
            ActivityCompat.requestPermissions(this, result, REQUEST_PHONE_PERMISSIONS);
        }
    }

    /**
     * Reacts only to request code 100. On success it proceeds; otherwise a non-cancelable dialog
     * either re-requests the same list with the same code, so the result comes back here again, or
     * proceeds without the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PHONE_PERMISSIONS) {
            if (hasNecessaryPMSGranted()) {
                goactivity();
            } else {
                AlertDialog mPermissionDialog =
                        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
                                .setMessage("应用缺少一些权限授权，部分功能可能无法正常使用。如有需要，请点击\"授予权限\"完成授权。")
                                .setPositiveButton("授予权限",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String[] result = new String[mNeedRequestPMSList.size()];
                                                mNeedRequestPMSList.toArray(result);
                                                ActivityCompat.requestPermissions(FirstGame.this, result,
                                                        REQUEST_PHONE_PERMISSIONS);
                                            }
                                        })
                                .setNegativeButton("暂不授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goactivity();
                                    }
                                }).create();
                mPermissionDialog.show();
            }
        }
    }


    /**
     * True only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted; either one
     * missing returns false.
     */
    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Uses reflection in two independent try blocks, so a failure in the first still lets the
     * second run. The second fetches the current ActivityThread through its static
     * currentActivityThread method and sets its mHiddenApiWarningShown field to true. Any
     * exception is only printed.
     */
    private static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back returns false without calling super, so Activity never starts tracking the key and
     * onBackPressed is not reached. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
