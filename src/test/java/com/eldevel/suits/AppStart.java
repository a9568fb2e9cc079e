/*
 * Runs under Robolectric with native graphics so the views really draw pixels. It resolves the
 * launcher activity through the package manager, builds and shows it, and renders the window's
 * decor view into a bitmap. The bitmap is written to target/start.png.
 */
package com.eldevel.suits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: `mvn -B test -Dtest=AppStart` starts the launcher activity that the
 * manifest names, as Android would, and writes its screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Queries this package for activities matching MAIN and LAUNCHER and takes the first
        // match, so whatever the manifest names is what starts. An empty result throws here.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the window has
        // measured, laid-out views by the time it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch.setClassName(context, info.name)).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view, which has a size only because setup made it visible. A zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + info.name + ", screen in target/start.png");
    }
}
