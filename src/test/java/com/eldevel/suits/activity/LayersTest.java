/*
 * Robolectric tests on ColorActivity's rl_screen: the color dialog that sets its background,
 * stickers added from the sticker list and text layers returned by TextActivity. start() stores
 * one 8x8 bitmap as both Common.photoBitmap and Common.suitBitmap, builds the activity and returns
 * the screen's child count before any sticker, so new views are looked up from that index on.
 * touch() and picker() turn offsets from a view's center into single events.
 */
package com.eldevel.suits.activity;

import static android.content.DialogInterface.*;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import com.eldevel.suits.R;
import com.eldevel.suits.sticker.StickerView;
import com.eldevel.suits.utils.Common;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersTest {
    private ColorActivity a;
    private ViewGroup screen;

    private void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * With stickers, the first two list entries are clicked, so the tests expect stickers at n and
     * n+1; only the second click idles the looper.
     */
    private int start(boolean stickers) {
        Common.photoBitmap = Common.suitBitmap = Bitmap.createBitmap(8, 8, ARGB_8888);
        a = Robolectric.buildActivity(ColorActivity.class).setup().get();
        screen = a.findViewById(R.id.rl_screen);
        int n = screen.getChildCount();
        if (stickers) {
            click(a.findViewById(R.id.ll_sticvker));
            ViewGroup list = a.findViewById(R.id.recyel_view_bg);
            list.getChildAt(0).performClick();
            click(list.getChildAt(1));
        }
        return n;
    }

    private boolean touch(View v, int action, float dx, float dy) {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f + dx, v.getHeight() / 2f + dy, 0));
    }

    private View picker(int button, float dx, Bitmap b) {
        click(a.findViewById(R.id.rl_color));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Choose color", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        View p = ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The picker is drawn into b so the test can read the colors it shows.
        p.draw(new Canvas(b));
        touch(p, ACTION_DOWN, dx, 0);
        click(d.getButton(button));
        return p;
    }

    private int background() {
        return ((ColorDrawable) screen.getBackground()).getColor();
    }

    @Test
    public void colorDialogSetsTheBackground() {
        start(false);
        Bitmap b = Bitmap.createBitmap(400, 400, ARGB_8888);
        View p = picker(BUTTON_NEGATIVE, -30, b);
        // The loop below walks left from the right edge at mid-height to the last column that was
        // drawn.
        int x = p.getWidth() - 1, y = p.getHeight() / 2;
        // A press followed by the negative button leaves the background white.
        assertEquals(Color.WHITE, background());
        while (b.getPixel(x, y) == 0) x--;
        // The offset puts the press 3 px inside that drawn edge, and the expected color is read
        // from the same spot in b.
        picker(BUTTON_POSITIVE, x - 3 - p.getWidth() / 2f, b);
        assertEquals(b.getPixel(x - 3, y), background());
        assertNotEquals(Color.WHITE, background());
    }

    @Test
    public void stickersPassEditModeAndDelete() {
        int n = start(true);
        View first = screen.getChildAt(n), second = screen.getChildAt(n + 1);
        // 46,-46 from the center lies toward the top right corner; a press there removes the
        // second sticker at once, but the first needs two presses.
        touch(second, ACTION_DOWN, 46, -46);
        assertNull(second.getParent());
        touch(first, ACTION_DOWN, 46, -46);
        assertNotNull(first.getParent());
        touch(first, ACTION_DOWN, 46, -46);
        assertNull(first.getParent());
    }

    @Test
    public void dragMovesASticker() {
        int n = start(true);
        View v = screen.getChildAt(n);
        touch(v, ACTION_DOWN, 0, 0);
        touch(v, ACTION_MOVE, 80, 0);
        // After an 80 px drag to the right, a press at the old center is not handled while one 120
        // px right of it is.
        assertFalse(touch(v, ACTION_DOWN, 0, 0));
        assertTrue(touch(v, ACTION_DOWN, 120, 0));
    }

    private TextActivity done(Intent i, String text) {
        TextActivity t = Robolectric.buildActivity(TextActivity.class, i).setup().get();
        ((EditText) t.findViewById(R.id.edt_text)).setText(text);
        t.findViewById(R.id.btn_done).performClick();
        return t;
    }

    @Test
    public void typedTextBecomesALayer() {
        int n = start(false);
        click(a.findViewById(R.id.ll_text));
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // Empty text shows a toast and sets no result, so no layer can follow.
        TextActivity t = done(i, "");
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(t).getResultIntent());
        t = done(i, "Hi");
        // Robolectric does not route TextActivity's result to ColorActivity, so it is passed in by
        // hand.
        shadowOf(a).receiveResult(i, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertTrue(screen.getChildAt(n) instanceof StickerView);
    }
}
