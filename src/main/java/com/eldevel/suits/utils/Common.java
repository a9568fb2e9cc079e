/*
 * Holds static state passed between screens: the photo, suit and final bitmaps and the saved file.
 * Also holds the drawable id arrays for stickers, backgrounds and suits, the text-path extra key,
 * and a shortcut that asks AdBannerHelper for an interstitial ad.
 */
package com.eldevel.suits.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldevel.suits.R;
import com.eldevel.suits.ads.AdBannerHelper;

import java.io.File;

public class Common {
    public static Bitmap photoBitmap;
    public static Bitmap suitBitmap;
    public static Bitmap finalBitmap;
    public static File savedFile;
    public static final String textPathKey = "text_path";
    public static int[] stickers = {R.drawable.sticker1, R.drawable.sticker2};
    public static int[] backgrounds = {R.drawable.bg1, R.drawable.bg2};
    public static int[] suits = {R.drawable.suit1, R.drawable.suit2};

    public static void showAd(Context context) {
        AdBannerHelper.showInterstitial(context);
    }
}
