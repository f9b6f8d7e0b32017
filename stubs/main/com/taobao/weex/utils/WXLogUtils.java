// Stand-in for the Weex SDK's logger: writes to android.util.Log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void w(String msg) {
        Log.w("weex", msg);
    }
}
