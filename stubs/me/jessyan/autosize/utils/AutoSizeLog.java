// Stand-in for AndroidAutoSize's AutoSizeLog (me.jessyan.autosize.utils). No registry serves AutoSize.
package me.jessyan.autosize.utils;

import android.util.Log;

public class AutoSizeLog {
    public static void d(String message) {
        Log.d("AutoSize", message);
    }
}
