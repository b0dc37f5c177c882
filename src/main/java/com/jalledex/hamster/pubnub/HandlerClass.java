/*
 * Lazily creates one Handler bound to the main looper and hands that same instance to every caller
 * of getInstance.
 */
package com.jalledex.hamster.pubnub;

import android.os.Handler;
import android.os.Looper;

public class HandlerClass {
    private static Handler handler;

    private static Handler init() {
        handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static Handler getInstance() {
        return handler == null ? init() : handler;
    }
}
