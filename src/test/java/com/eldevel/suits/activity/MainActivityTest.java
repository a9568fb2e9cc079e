/*
 * Robolectric tests feed MainActivity a file through a faked ACTION_GET_CONTENT result and check
 * whether it moves on to FreeHandCropActivity. pick() writes either a 40x30 PNG or raw bytes to a
 * temp file, taps the screen's root view, checks the image request, returns the file's Uri as
 * RESULT_OK and hands back the activity started next.
 */
package com.eldevel.suits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.eldevel.suits.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * content is only written when png is false.
     */
    private Intent pick(byte[] content, boolean png) throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (png) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(content);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup so any bitmap seen later was decoded from the picked file.
        AppData.sourceBitmap = null;
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Null when nothing was started after the result.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickedPhotoOpensTheCropScreen() throws Exception {
        Intent started = pick(null, true);
        assertEquals(FreeHandCropActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getStringExtra("image_Uri"));
        // A width of 40 shows the PNG written above was decoded.
        assertEquals(40, AppData.sourceBitmap.getWidth());
    }

    @Test
    public void pickThatIsNoImageStays() throws Exception {
        // Plain text bytes cannot be decoded, so no activity starts, no bitmap is kept and a toast
        // appears.
        assertNull(pick("not an image".getBytes(), false));
        assertNull(AppData.sourceBitmap);
        assertEquals("This photo can't be opened", ShadowToast.getTextOfLatestToast());
    }
}
