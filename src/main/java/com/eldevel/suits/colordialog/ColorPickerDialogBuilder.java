/*
 * Wraps an AlertDialog.Builder whose content view is a ColorPicker. Its chained setters forward
 * either to the dialog builder or to the picker. The positive button reads the picker's selected
 * colour and position when pressed and passes them to a ColorPickerCallback. The setters take
 * effect only if called before build(), which creates the dialog.
 */
package com.eldevel.suits.colordialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.eldevel.suits.colorpicker.ColorChangeListener;
import com.eldevel.suits.colorpicker.ColorPicker;

/** Builds an AlertDialog around a ColorPicker. */
public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPicker colorPicker;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorPicker = new ColorPicker(context);
        builder.setView(colorPicker);
    }

    public static ColorPickerDialogBuilder create(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder setColor(int color) {
        // Before the picker has a size, its circles are not laid out properly. The matching circle
        // is chosen again once it is sized, because onSizeChanged re-runs setColor with the stored
        // colour.
        colorPicker.setColor(color);
        return this;
    }

    /** FLOWER, the only theme, is what the picker draws. */
    public ColorPickerDialogBuilder setTheme(ColorPicker.ColorPickerTheme theme) {
        return this;
    }

    public ColorPickerDialogBuilder setSize(int size) {
        colorPicker.setSize(size);
        return this;
    }

    public ColorPickerDialogBuilder setColorChangeListener(ColorChangeListener listener) {
        colorPicker.setColorChangeListener(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerCallback callback) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The values are read when the button is pressed, so the last touch in the picker
                // wins. The position is null if no circle was ever selected.
                callback.onColorPicked(dialog, colorPicker.getSelectedColor(), colorPicker.getSelectedPosition());
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
