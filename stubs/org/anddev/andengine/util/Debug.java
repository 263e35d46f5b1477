// Stand-in for the game engine's log helper.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
    private static final String TAG = "AndEngine";

    public static void d(final String pMessage) { Log.d(TAG, String.valueOf(pMessage)); }

    public static void w(final String pMessage) { Log.w(TAG, String.valueOf(pMessage)); }

    public static void e(final Throwable pThrowable) { Log.e(TAG, String.valueOf(pThrowable.getMessage()), pThrowable); }
}
