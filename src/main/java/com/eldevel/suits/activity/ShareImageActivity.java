/*
 * Displays Common.finalBitmap. The share button sends Common.savedFile to a chooser as a PNG
 * stream, through a FileProvider content URI. Both statics are read here without checks, so they
 * must be filled before this screen opens.
 */
package com.eldevel.suits.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.eldevel.suits.R;
import com.eldevel.suits.utils.Common;

/** Shows the saved picture and shares it. */
public class ShareImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.img_final)).setImageBitmap(Common.finalBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority must match the one the FileProvider is registered under. The
                // read-permission flag lets whichever app is chosen open that content URI.
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareImageActivity.this,
                                "com.eldevel.suits.provider", Common.savedFile))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }
}
