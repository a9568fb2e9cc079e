/*
 * Robolectric tests drive FreeHandCropActivity with a solid blue 200x300 source photo and
 * synthetic finger traces, then check what Done leads to: the next activity started, the cropped
 * bitmap, toasts and the static points in CropView. trace() builds each activity, feeds touch
 * events to the crop view and, if asked, clicks Done and advances the main looper. AppData bitmaps
 * and CropView.points are static, so they carry over between tests unless a test sets or clears
 * them first.
 */
package com.eldevel.suits.activity;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.eldevel.suits.R;
import com.eldevel.suits.crop.CropView;
import com.eldevel.suits.data.AppData;
import com.eldevel.suits.utils.Common;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeHandCropActivityTest {
    /**
     * Kept so a test can destroy the activity that trace() built.
     */
    private ActivityController<FreeHandCropActivity> controller;

    /**
     * xy holds x,y pairs: the first becomes ACTION_DOWN, the last ACTION_UP and any between
     * ACTION_MOVE, so three pairs send DOWN, MOVE, UP and one pair sends only DOWN. A doneMs of 0
     * skips the Done click.
     */
    private FreeHandCropActivity trace(long doneMs, int... xy) {
        AppData.sourceBitmap = bitmap(200, 300);
        AppData.sourceBitmap.eraseColor(Color.BLUE);
        controller = Robolectric.buildActivity(FreeHandCropActivity.class).setup();
        FreeHandCropActivity activity = controller.get();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? ACTION_DOWN : i < xy.length - 2 ? ACTION_MOVE : ACTION_UP;
            activity.cropLayout.getChildAt(0).dispatchTouchEvent(obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        if (doneMs > 0) {
            activity.doneButton.performClick();
            // Work that Done posts to the main looper with a delay of up to doneMs runs here,
            // before the caller asserts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(doneMs));
        }
        return activity;
    }

    private static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    private void opened(Class<?> next, Activity activity) {
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void closedTraceOpensSuits() {
        // Cleared first so a non-null result afterwards can only come from this crop.
        AppData.resultBitmap = null;
        // Corners of an 80x100 box, ending at 105,155 near the start so the trace closes.
        opened(SuitSelectionActvity.class, trace(1100, 100, 150, 180, 150, 180, 250, 100, 250, 105, 155));
        assertTrue(AppData.resultBitmap.getWidth() < 320 && AppData.resultBitmap.getHeight() < 470);
    }

    @Test
    public void openStrokeKeepsOutside() {
        // An open stroke down, across and back up round the square 50..230 by 230..410; the last
        // pair repeats so the up event lands where the move ended.
        Bitmap cut = ((BitmapDrawable) trace(600, 50, 230, 50, 410, 230, 410, 230, 230, 230, 230).croppedImageView.getDrawable()).getBitmap();
        // The pixel in the middle of that square's coordinates is expected to be transparent,
        // while 80,130 outside it keeps the photo's blue.
        assertEquals(0, Color.alpha(cut.getPixel(140, 320)));
        assertEquals(Color.BLUE, cut.getPixel(80, 130));
    }

    @Test
    public void doneUntraced() {
        assertNull(shadowOf(trace(1100)).getNextStartedActivity());
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoFitsScreenAndTraceRecordsPoints() {
        FreeHandCropActivity activity = trace(0, 10, 10, 50, 50, 60, 10);
        assertEquals(2, CropView.points.size());
        // 280x420 is 1.4 times 200x300, so the photo's 2:3 ratio is kept.
        assertEquals("280x420", activity.cropLayout.getWidth() + "x" + activity.cropLayout.getHeight());
    }

    @Test
    public void hintClosesAndDrawButtonHints() {
        FreeHandCropActivity activity = trace(0);
        activity.findViewById(R.id.CloseView).performClick();
        assertFalse(activity.closeLayout.isShown());
        activity.drawButton.performClick();
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetDropsTrace() {
        trace(0, 10, 10, 50, 50, 60, 10).findViewById(R.id.reset).performClick();
        assertTrue(CropView.points.isEmpty());
    }

    @Test
    public void adLoadedAndCacheCleared() throws Exception {
        FreeHandCropActivity activity = trace(0);
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper is
        // idled before the flag is read.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("AdLoadedNotification_share").putExtra("adLoaded", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isAdLoaded());
        File cached = new File(activity.getCacheDir(), "x");
        assertTrue(cached.createNewFile());
        controller.destroy();
        assertFalse(cached.exists());
    }

    @Test
    public void suitTapOpensColor() {
        AppData.resultBitmap = bitmap(10, 10);
        Common.suitBitmap = null;
        Activity activity = Robolectric.setupActivity(SuitSelectionActvity.class);
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        opened(ColorActivity.class, activity);
        assertSame(AppData.resultBitmap, Common.photoBitmap);
        assertNotNull(Common.suitBitmap);
    }

    @Test
    public void trimCutsBorder() {
        Bitmap bitmap = bitmap(20, 20);
        bitmap.setPixel(3, 5, Color.RED);
        bitmap.setPixel(12, 9, Color.RED);
        // Red pixels at 3,5 and 12,9 on a transparent 20x20 bitmap bound columns 3..12 and rows
        // 5..9, giving 10x5; adding 0,0 widens the box to 13x10.
        assertEquals("10x5", size(FreeHandCropActivity.Companion.trimBitmap(bitmap)));
        bitmap.setPixel(0, 0, Color.RED);
        assertEquals("13x10", size(FreeHandCropActivity.Companion.trimBitmap(bitmap)));
    }

    @Test
    public void scaleKeepsRatio() {
        FreeHandCropActivity activity = trace(0);
        // Both sides scale by the smaller of 300/w and 300/h: 100x200 gets 1.5, giving 150x300,
        // and 200x100 gives 300x150.
        assertEquals("150x300", size(activity.scaleBitmap(bitmap(100, 200), 300, 300)));
        assertEquals("300x150", size(activity.scaleBitmap(bitmap(200, 100), 300, 300)));
    }
}
