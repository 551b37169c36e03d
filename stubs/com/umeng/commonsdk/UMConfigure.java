// Stand-in for the Umeng analytics SDK (not served): it only logs what would be sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void preInit(Context context, String appkey, String channel) {
        Log.i("UMConfigure", "preInit " + appkey + " channel " + channel);
    }
}
