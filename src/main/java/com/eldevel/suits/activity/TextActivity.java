/*
 * Takes text from an input and rejects empty text with a toast. Otherwise it draws the text in
 * black at size 64 onto a bitmap sized to the text's bounds and writes that as a PNG in the app's
 * files directory. It then finishes with RESULT_OK and the file path under Common.textPathKey. A
 * write failure keeps the screen open and shows the exception message.
 */
package com.eldevel.suits.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldevel.suits.R;
import com.eldevel.suits.utils.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Renders typed text to a PNG and returns its path under Common.textPathKey. */
public class TextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText textInput = findViewById(R.id.edt_text);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                if (text.isEmpty()) {
                    Toast.makeText(TextActivity.this, "Please enter text", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    File file = saveText(text);
                    setResult(RESULT_OK, new Intent().putExtra(Common.textPathKey, file.getPath()));
                    finish();
                } catch (IOException e) {
                    Toast.makeText(TextActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The bitmap is exactly the measured text bounds, clamped to at least 1×1 because createBitmap
     * rejects a zero width or height. For example, bounds 0 pixels wide become 1.
     */
    private File saveText(String text) throws IOException {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()),
                Bitmap.Config.ARGB_8888);
        // getTextBounds measures from the baseline origin, so top is negative and left may be
        // nonzero. Drawing at (-left, -top) puts the glyphs' top-left corner at (0,0). For
        // example, bounds with left 3 and top -47 draw at x -3 with the baseline at y 47.
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        // The millisecond timestamp in the name gives each save its own file.
        File file = new File(getFilesDir(), "text_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false rather than throwing. Turning that into
            // an IOException routes it to the caller's toast.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("The text could not be written");
            }
        }
        return file;
    }
}
