/*
 * Declares the callback ColorPicker invokes with each colour touched.
 */
package com.eldevel.suits.colorpicker;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
