/*
 * Drives ColorActivity under Robolectric with native graphics. Each test builds a fresh activity
 * over blank 20×20 bitmaps for the photo and suit. It then taps views, runs pending main-looper
 * work and checks the photo tint, screen background, drag lock, save-and-share path, ad requests
 * and item clicks. Ad requests are counted from AdBannerHelper log lines, so the checks depend on
 * that exact message text.
 */
package com.eldevel.suits.activity;

import static android.graphics.PorterDuff.Mode.MULTIPLY;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevel.suits.R;
import com.eldevel.suits.click.RecyclerClickHelper;
import com.eldevel.suits.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorActivityTest {
    private ColorActivity a;

    @Before
    public void start() {
        // The bitmaps go in through Common before the activity is built, as SuitSelectionActvity
        // does in the real flow.
        Common.photoBitmap = Common.suitBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        a = Robolectric.buildActivity(ColorActivity.class).setup().get();
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs work the click posted before the assertions read any state.
        shadowOf(getMainLooper()).idle();
    }

    private View item(int list, int position) {
        // findViewByPosition finds only laid-out items, so the positions used must be on screen
        // after setup.
        return ((RecyclerView) a.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private long ads() {
        return ShadowLog.getLogsForTag("AdBannerHelper").stream()
                .filter(l -> l.msg.equals("interstitial ad asked for")).count();
    }

    private void same(int drawable, Drawable d) {
        // Comparing constant states shows whether two drawables come from the same resource;
        // Drawable itself doesn't compare that way.
        assertSame(a.getDrawable(drawable).getConstantState(), d.getConstantState());
    }

    private void lock(String word, int icon) {
        // Each call taps rl_unlock once, then checks the label text and icon left after that tap.
        tap(R.id.rl_unlock);
        assertEquals(word, ((TextView) a.findViewById(R.id.txt_lock)).getText());
        same(icon, ((ImageView) a.findViewById(R.id.img_lock)).getDrawable());
    }

    private float drag(View v) {
        // A down at x 10 and a move to x 40 translate an unlocked photo 30 pixels right. The
        // returned translation is cumulative across calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 10, 0));
        return v.getTranslationX();
    }

    @Test
    public void skinTonesTintThePhotoAndTheFifthAsksForAnAd() {
        ImageView photo = a.findViewById(R.id.img_image);
        // Taps the first five skin tones. Each tap must set a MULTIPLY filter of that item's
        // background colour on the photo, and no ad is asked for until the fifth.
        for (int i = 0; i < 5; i++) {
            assertEquals(0, ads());
            View item = item(R.id.recyel_view, i);
            item.performClick();
            assertEquals(new PorterDuffColorFilter(((ColorDrawable) item.getBackground()).getColor(), MULTIPLY),
                    photo.getColorFilter());
        }
        assertEquals(1, ads());
    }

    @Test
    public void gradientAndBackgroundTapsSetTheScreenAndBackReturns() {
        View screen = a.findViewById(R.id.rl_screen);
        tap(R.id.ll_edit);
        tap(R.id.rl_gradients);
        // Opening the gradient panel asks for exactly one ad.
        assertEquals(1, ads());
        item(R.id.recyel_view_gradients, 0).performClick();
        same(R.drawable.gradient1, screen.getBackground());
        tap(R.id.ll_bg);
        item(R.id.recyel_view_bg, 1).performClick();
        // The tapped background position indexes Common.backgrounds directly.
        same(Common.backgrounds[1], screen.getBackground());
        tap(R.id.rl_back);
        assertTrue(a.findViewById(R.id.rl_color).isShown());
        assertFalse(a.findViewById(R.id.rl_back).isShown());
    }

    @Test
    public void dragMovesThePhotoUnlessLocked() {
        View photo = a.findViewById(R.id.img_image);
        // The expected values are 30, then still 30 while locked, then 60 once unlocked, because
        // translation accumulates.
        assertEquals(30, drag(photo), 0);
        lock("Lock", R.drawable.ic_lock);
        assertEquals(30, drag(photo), 0);
        lock("Unlock", R.drawable.ic_unlock);
        assertEquals(60, drag(photo), 0);
    }

    @Test
    public void saveWritesAPngThatShareSendsThroughTheFileProvider() throws Exception {
        tap(R.id.ll_save);
        // The save lands in a DapperFrames folder under external storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/DapperFrames", Common.savedFile.getParent());
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        ShareImageActivity s = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        s.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.eldevel.suits.provider", uri.getScheme() + "://" + uri.getAuthority());
        // Reading the URI back through the content resolver shows it resolves to the saved file
        // and that its pixels equal Common.finalBitmap.
        assertTrue(BitmapFactory.decodeStream(s.getContentResolver().openInputStream(uri)).sameAs(Common.finalBitmap));
        // Pointing saveDirectory at the saved file's path makes the next save start no share
        // screen and leave the label reading Save.
        a.saveDirectory = Common.savedFile.getPath();
        tap(R.id.ll_save);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Save", ((TextView) a.findViewById(R.id.txt_save)).getText().toString());
    }

    @Test
    public void popupAdOnceAndBackLeaves() {
        tap(R.id.rl_adspop);
        // Two taps yield one ad, so the popup ad is asked for only once.
        tap(R.id.rl_adspop);
        assertEquals(1, ads());
        // A bare down event on img_back is enough to finish the activity.
        a.findViewById(R.id.img_back).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void helperLookedUpAgainStillGivesOneClick() {
        int[] clicks = {0};
        // of() returns the helper already tagged on the list. Replacing its listener must still
        // produce exactly one callback per click, not one from each lookup.
        RecyclerClickHelper.of(a.findViewById(R.id.recyel_view)).setOnItemClickListener((r, p, v) -> clicks[0]++);
        item(R.id.recyel_view, 0).performClick();
        assertEquals(1, clicks[0]);
    }
}
