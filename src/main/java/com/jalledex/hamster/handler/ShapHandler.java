package com.jalledex.hamster.handler;

import android.os.Handler;

/**
 * Handlers shared between screens; hLocation is the map screen's, null until a map screen sets it.
 */
public class ShapHandler {
    public static Handler hLocation;
}
