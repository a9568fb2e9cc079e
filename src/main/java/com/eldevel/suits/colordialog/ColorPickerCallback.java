/*
 * Declares the callback given the dialog, chosen colour and selected circle position.
 */
package com.eldevel.suits.colordialog;

import android.content.DialogInterface;

public interface ColorPickerCallback {
    void onColorPicked(DialogInterface dialog, int color, Integer[] position);
}
