/*
 * Shows one button that opens the system content picker for images. When a picture comes back it
 * is decoded and stored in AppData.sourceBitmap, and FreeHandCropActivity starts with the picked
 * URI as a string extra. The PICK_PHOTO request code ties the returned result to this screen, and
 * a picture that can't be decoded shows a toast instead of moving on.
 */
package com.eldevel.suits.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldevel.suits.data.AppData;

import java.io.InputStream;

/** The start: picks a photo and hands it to the crop screen. */
public class MainActivity extends AppCompatActivity {
    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pickButton = new Button(this);
        pickButton.setText("Pick a photo");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });
        setContentView(pickButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops results for other requests, cancelled picks and results with no URI, so the decode
        // below always has a URI to open.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it can't read, and bitmap also stays null when
        // opening the stream threw, so both failures end here.
        if (bitmap == null) {
            Toast.makeText(this, "This photo can't be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bitmap itself goes through this static field and only the URI string goes in the
        // intent; it is stored before the crop screen is started.
        AppData.sourceBitmap = bitmap;
        startActivity(new Intent(this, FreeHandCropActivity.class).putExtra("image_Uri", uri.toString()));
    }
}
