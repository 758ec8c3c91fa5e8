package com.common.module.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen size in static fields. Both read 0 until setBaseWindowDimensions has run, and
 * they keep the last values written through the setters.
 */
public final class CommonUtilsKt {

    /**
     * height of device
     */
    private static int SCREEN_HEIGHT = 0;

    /**
     * width of device
     */
    private static int SCREEN_WIDTH = 0;


    /**
     * setting screen dimensions from the display metrics
     *
     * @param context context used to read the display metrics
     */
    public static final void setBaseWindowDimensions(Context context) {
        // Sizes are in pixels from the resources' display metrics at call time. They are not
        // refreshed later unless this method is called again.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        setSCREEN_HEIGHT(metrics.heightPixels);
        setSCREEN_WIDTH(metrics.widthPixels);

    }

    /**
     * getting device height
     *
     * @return device height as integer
     */
    public static final int getSCREEN_HEIGHT() {
        return SCREEN_HEIGHT;
    }


    /**
     * getting device width
     *
     * @return device width as integer
     */
    public static final int getSCREEN_WIDTH() {
        return SCREEN_WIDTH;
    }

    public static final void setSCREEN_HEIGHT(int height) {
        SCREEN_HEIGHT = height;
    }

    public static final void setSCREEN_WIDTH(int width) {
        SCREEN_WIDTH = width;
    }

}
