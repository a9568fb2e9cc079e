/*
 * Holds process-wide static state: the picked bitmap, a result bitmap, and the application context
 * set by initialize().
 */
package com.eldevel.suits.data;

import android.content.Context;
import android.graphics.Bitmap;

public class AppData {
    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;
    public static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }
}
