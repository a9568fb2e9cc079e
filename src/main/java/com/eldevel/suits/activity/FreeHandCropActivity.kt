/*
 * Lets the user trace a free-hand outline over an image, cuts that region out (or everything
 * outside it), and hands the trimmed result on. onCreate scales AppData.sourceBitmap to fit the
 * screen, stores it in the shared currentBitmap and places a CropView sized to it. Tapping done
 * shows a progress dialog, then after 500 ms finishCrop masks currentBitmap with the traced
 * CropView.points. After another 500 ms a runnable captures the root layout, trims its empty
 * border and either stores it in AppData.resultBitmap and opens suit selection, or saves it to a
 * file and returns a result. The ad banner status arrives through a local broadcast registered in
 * onCreate and unregistered in onDestroy.
 */
package com.eldevel.suits.activity

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.eldevel.suits.R
import com.eldevel.suits.ads.AdBannerHelper
import com.eldevel.suits.crop.CropView
import com.eldevel.suits.data.AppData

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Most fields are lateinit and are only assigned in onCreate, so the click handlers and runnables
 * below rely on onCreate having run first.
 */
class FreeHandCropActivity : AppCompatActivity() {
    lateinit var adLayout: LinearLayout
    lateinit var rootLayout: RelativeLayout
    lateinit var adBannerHelper: AdBannerHelper

    companion object {
        /**
         * Lives in the companion, so one scaled bitmap is shared by every instance of this
         * activity; onCreate overwrites it each time.
         */
        private var currentBitmap: Bitmap? = null

        // Cuts off the empty (zero-valued) border around the drawn content
        fun trimBitmap(bitmap: Bitmap?): Bitmap {
            // Scans for the first non-empty column from each side and the first non-empty row from
            // top and bottom, then copies the rectangle between them. A bitmap with no non-zero
            // pixel leaves left and top at -1, which Bitmap.createBitmap does not accept.
            val height = bitmap!!.height
            val width = bitmap.width
            var left = -1
            for (x in 0 until width) {
                for (y in 0 until height) {
                    // Only a pixel value of exactly 0 counts as empty, so a fully transparent
                    // pixel that still carries colour bits counts as content.
                    if (bitmap.getPixel(x, y) != 0) {
                        left = x
                        break
                    }
                }
                if (left >= 0) {
                    break
                }
            }
            // Uses 0 as "not found", so content whose rightmost pixel is in column 0 scans every
            // column and still ends with right at 0.
            var right = 0
            var column = width - 1
            while (true) {
                if (column < 0) {
                    break
                }
                var y = 0
                while (true) {
                    if (y >= height) {
                        break
                    } else if (bitmap.getPixel(column, y) != 0) {
                        right = column
                        break
                    } else {
                        y++
                    }
                }
                if (right != 0) {
                    break
                }
                column--
            }
            // Unlike right and bottom, top starts at -1, so a match in row 0 stops the scan at
            // once.
            var top = -1
            var row = 0
            while (true) {
                if (row >= height) {
                    break
                }
                for (x in 0 until width) {
                    if (bitmap.getPixel(x, row) != 0) {
                        top = row
                        break
                    }
                }
                if (top >= 0) {
                    break
                }
                row++
            }
            // Same 0 sentinel as right: content ending in row 0 scans up to row -1 and still
            // leaves bottom at 0.
            var bottom = 0
            var lastRow = height - 1
            while (true) {
                if (lastRow < 0) {
                    break
                }
                var x = 0
                while (true) {
                    if (x >= width) {
                        break
                    } else if (bitmap.getPixel(x, lastRow) != 0) {
                        bottom = lastRow
                        break
                    } else {
                        x++
                    }
                }
                if (bottom != 0) {
                    break
                }
                lastRow--
            }
            // Worked example: left 10, right 90, top 5, bottom 60 gives an 81x56 bitmap whose
            // corner is at (10,5).
            return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
        }

        /**
         * Deletes the app cache directory itself as well as its contents; any exception is
         * swallowed so callers such as onDestroy carry on.
         */
        fun clearCache(context: Context) {
            try {
                deleteRecursive(context.cacheDir)
            } catch (e: Exception) {
            }
        }

        /**
         * Depth first: children go before their directory, because File.delete only removes empty
         * directories.
         */
        fun deleteRecursive(file: File?): Boolean {
            if (file != null && file.isDirectory) {
                for (child in file.list()) {
                    // The first child that cannot be deleted aborts the walk, leaving its later
                    // siblings and the parent in place.
                    if (!deleteRecursive(File(file, child))) {
                        return false
                    }
                }
            } else if (file == null || !file.isFile) {
                // A null path, or one that is neither a directory nor a regular file (for example
                // missing), reports failure.
                return false
            }
            return file.delete()
        }
    }

    private lateinit var resetButton: ImageView
    lateinit var doneButton: ImageView
    private lateinit var showImageView: ImageView
    lateinit var croppedImageView: ImageView
    var imageUri: Uri? = null
    lateinit var progressDialog: ProgressDialog
    lateinit var cropLayout: RelativeLayout
    lateinit var closeLayout: RelativeLayout
    private var cropView: CropView? = null
    lateinit var drawButton: ImageButton
    /**
     * Registered for "AdLoadedNotification_share" in onCreate and unregistered in onDestroy.
     */
    private val adReceiver: BroadcastReceiver = AdLoadedReceiver(this)
    var tempDirPath: String =
        Environment.getExternalStorageDirectory().toString() + "/Temp"
    /**
     * Starts as the nested Temp/Temp directory under tempDirPath; saveBitmap later points it at
     * the saved image.
     */
    var tempFile = File(tempDirPath, "/Temp")
    private lateinit var closeButton: ImageButton
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Picks which runnable finishAfterDelay posts: true returns a result, false opens suit
     * selection.
     */
    private var shouldReturnResult = false

    fun cropImage(keepInside: Boolean) {

        //Crop BitMap as per keepInside

        System.out.println("ImageCrop=-=-=-=-=-")

        // The mask canvas uses the screen size, not the bitmap size, and currentBitmap is drawn at
        // its top-left corner.
        val bitmap = Bitmap.createBitmap(screenWidth, screenHeight, currentBitmap!!.config)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // A 40-pixel normal blur feathers the traced edge, so the mask fades in rather than
        // cutting sharply.
        paint.maskFilter = BlurMaskFilter(40f, BlurMaskFilter.Blur.NORMAL)
        val path = Path()
        paint.isAntiAlias = true
        // The path starts at the first traced point, not at the canvas origin.
        path.moveTo(CropView.points[0].x.toFloat(), CropView.points[0].y.toFloat())
        for (i in CropView.points.indices) {
            path.lineTo(
                CropView.points[i].x.toFloat(),
                CropView.points[i].y.toFloat()
            )
        }
        System.out.println("points" + CropView.points.size)
        // Paint keeps its default FILL style, so the traced outline is filled as a closed shape,
        // forming the mask.
        canvas.drawPath(path, paint)
        if (keepInside) {
            // SRC_IN keeps image pixels only where the mask is drawn, giving the area inside the
            // outline.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(currentBitmap!!, 0f, 0f, paint)
        } else {
            // SRC_OUT keeps image pixels only where the mask is absent, giving everything outside
            // the outline.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            canvas.drawBitmap(currentBitmap!!, 0f, 0f, paint)
        }
        // Trimming drops the transparent margin left by the screen-sized canvas.
        croppedImageView.setImageBitmap(trimBitmap(bitmap))
    }


    private fun saveBitmap(bitmap: Bitmap) {
        if (!tempFile.exists()) {
            // Creating the nested Temp/Temp directory also creates tempDirPath, which the image
            // file below needs as its parent.
            tempFile.mkdirs()
        }
        val imageFile = File(tempDirPath, "Temp.jpg")
        // After this, tempFile names the image file rather than the directory.
        tempFile = imageFile
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imageFile)
            // PNG is lossless, so the quality value 100 has no effect and transparency is kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            try {
                fos.close()
            } catch (closeError: IOException) {
                closeError.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (fos != null) {
                try {
                    fos.close()
                } catch (closeError: IOException) {
                    closeError.printStackTrace()
                }
            }
        } catch (th: Throwable) {
            if (fos != null) {
                try {
                    fos.close()
                } catch (closeError: IOException) {
                    closeError.printStackTrace()
                }
            }
            // Errors other than Exception are rethrown after the stream is closed.
            throw th
        }
    }


    fun finishCrop() {

        //Check Length of point and Crop

        rootLayout.visibility = View.VISIBLE
        // With no traced points there is nothing to mask, so the dialog opened by the done click
        // is dismissed here.
        if (CropView.points.size == 0) {
            Toast.makeText(this@FreeHandCropActivity, "Please crop it", Toast.LENGTH_SHORT).show()
            progressDialog.dismiss()
            return
        }
        // CropView decides whether the inside or the outside of the outline is kept.
        val keepInside = CropView.isCropped()
        System.out.println("boolean_value$keepInside")
        cropImage(keepInside)
        // Hand-off happens 500 ms later so the cropped image has been drawn before captureScreen
        // reads the layout.
        finishAfterDelay()
    }

    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_free_crop)

        adBannerHelper= AdBannerHelper(this)
        adLayout = findViewById(R.id.rl_ads);
        adBannerHelper.loadBanner(adLayout)
        val localBroadcast = LocalBroadcastManager.getInstance(this)
        localBroadcast.registerReceiver(
            adReceiver,
            IntentFilter("AdLoadedNotification_share")
        )

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)


        cropLayout = findViewById(R.id.crop_it)
        resetButton = findViewById(R.id.reset)
        doneButton = findViewById(R.id.done)
        closeLayout = findViewById(R.id.closeView)
        closeButton = findViewById(R.id.CloseView)
        showImageView = findViewById(R.id.show)
        croppedImageView = findViewById(R.id.our_image)
        rootLayout = findViewById(R.id.rootRelative)

        // Kept hidden until finishCrop shows it just before the screen capture.
        rootLayout.visibility = View.INVISIBLE
        val displayMetrics = resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        // Takes 50 dp off the usable height: 1920 px at density 3 gives 1920 - 150 = 1770 px.
        screenHeight = (screenHeight.toFloat() - 50.0f * resources.displayMetrics.density).toInt()
        intent.getStringExtra("image_Uri")
        currentBitmap = AppData.sourceBitmap
        currentBitmap = scaleBitmap(currentBitmap, screenWidth, screenHeight)
        val layoutParams = cropLayout.layoutParams as RelativeLayout.LayoutParams
        // The crop container matches the scaled bitmap exactly, so CropView's touch points line up
        // with bitmap pixels.
        layoutParams.height = currentBitmap!!.height
        layoutParams.width = currentBitmap!!.width
        cropLayout.layoutParams = layoutParams
        cropView = CropView(this, currentBitmap)
        cropLayout.addView(cropView)


        resetButton.setOnClickListener(ResetClickListener(this))
        closeButton.setOnClickListener(CloseClickListener(this))
        doneButton.setOnClickListener(DoneClickListener(this))
        // Replaces the CropView just added with a fresh one, reusing the same sizing as the reset
        // button.
        resetCropView()
        drawButton = findViewById(R.id.draw_on_image)
        drawButton.setOnClickListener(DrawHintClickListener(this))
    }

    fun scaleBitmap(bitmap: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap {
        val width = bitmap!!.width
        val height = bitmap.height
        var targetWidth = maxWidth.toFloat()
        var targetHeight = maxHeight.toFloat()
        // Only an exact size match skips the ratio maths; every other bitmap, smaller or larger,
        // is scaled.
        if (!(height == maxHeight && width == maxWidth)) {
            val bitmapWidth = width.toFloat()
            var scale = targetWidth / bitmapWidth
            val bitmapHeight = height.toFloat()
            val heightScale = targetHeight / bitmapHeight
            // Takes the smaller of the two ratios so both sides fit while keeping the aspect
            // ratio.
            if (scale >= heightScale) {
                scale = heightScale
            }
            targetHeight = scale * bitmapHeight
            targetWidth = bitmapWidth * scale
        }
        // 1000x2000 into 1080x1770: ratios 1.08 and 0.885, so 0.885 gives 885x1770.
        return Bitmap.createScaledBitmap(bitmap, targetWidth.toInt(), targetHeight.toInt(), true)
    }


    fun resetCropView() {

        // Dropping the old CropView also drops its view; a new one starts tracing from scratch.
        cropLayout.removeAllViews()
        croppedImageView.setImageBitmap(null)
        val layoutParams = cropLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = currentBitmap!!.height
        layoutParams.width = currentBitmap!!.width
        cropLayout.layoutParams = layoutParams
        cropView = CropView(this@FreeHandCropActivity, currentBitmap)
        cropLayout.addView(cropView)
    }


    private class OpenSuitSelectionRunnable internal constructor(var activity: FreeHandCropActivity) :
        Runnable {
        override fun run() {
            AppData.initialize(activity.applicationContext)
            // Captures the whole root layout and trims the transparent border before storing it
            // for the next screen.
            AppData.resultBitmap = trimBitmap(activity.captureScreen())
            val suitSelectionActivityIntent =
                Intent(activity, SuitSelectionActvity::class.java)
            activity.croppedImageView.setImageBitmap(null)
            activity.progressDialog.dismiss()

            activity.doneButton.visibility = View.VISIBLE
            activity.startActivity(suitSelectionActivityIntent)
            // Finishing stops the user from coming back to this screen with Back.
            activity.finish()
        }
    }

    private class FinishWithResultRunnable internal constructor(var activity: FreeHandCropActivity) :
        Runnable {
        override fun run() {
            activity.saveBitmap(trimBitmap(activity.captureScreen()))
            val resultIntent = Intent()
            resultIntent.putExtra("erase_image", "" + activity.imageUri)
            // The result code 3 and the "erase_image" extra are what a calling activity receives
            // here.
            activity.setResult(3, resultIntent)
            activity.progressDialog.dismiss()
            activity.croppedImageView.setImageBitmap(null)
            activity.doneButton.visibility = View.VISIBLE
            activity.finish()
        }
    }


    override fun onDestroy() {
        val localBroadcast = LocalBroadcastManager.getInstance(this)
        localBroadcast.unregisterReceiver(adReceiver)
        // Finalization and GC run before clearCache and super.onDestroy, while the activity's
        // fields are still set.
        Runtime.getRuntime().runFinalization()
        Runtime.getRuntime().gc()
        clearCache(this)
        super.onDestroy()
    }

    /**
     * Draws the root layout into a new ARGB_8888 bitmap; any failure is logged and the result may
     * be null.
     */
    fun captureScreen(): Bitmap? {

        //Capture Screen *********
        var screenshot: Bitmap? = null
        try {
            val v = findViewById<RelativeLayout>(R.id.rootRelative)
            // A transparent background keeps areas outside the drawn content at pixel value 0,
            // which trimBitmap then removes.
            v.setBackgroundColor(Color.TRANSPARENT)
            // A view not yet measured has zero size, so createBitmap throws, the outer catch logs
            // it and null is returned.
            screenshot = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            try {
                v.draw(Canvas(screenshot))
            } catch (e: Exception) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.message)
            }
        } catch (e2: Exception) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e2.message)
        }
        return screenshot
    }

    fun finishAfterDelay() {
        if (this.shouldReturnResult) {
            // Both branches wait 500 ms on a Handler bound to the calling thread's looper.
            Handler().postDelayed(FinishWithResultRunnable(this), 500)
        } else {
            Handler().postDelayed(OpenSuitSelectionRunnable(this), 500)
        }
    }

    private class ResetClickListener internal constructor(var activity: FreeHandCropActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            activity.resetCropView()
        }
    }


    private class CloseClickListener internal constructor(var activity: FreeHandCropActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            activity.closeLayout.visibility = View.INVISIBLE
        }
    }

    private inner class DoneClickListener(var activity: FreeHandCropActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            activity.progressDialog =
                ProgressDialog.show(activity, "Please Wait", "Image is processing")
            // The 500 ms delay lets the progress dialog appear before the masking work starts on
            // the same thread.
            Handler().postDelayed(DoneDelayedRunnable(this), 500)
        }


        internal inner class DoneDelayedRunnable(var doneClick: DoneClickListener) : Runnable {
            override fun run() {
                doneClick.activity.finishCrop()
            }
        }
    }


    private class DrawHintClickListener internal constructor(var activity: FreeHandCropActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            Toast.makeText(activity, "Draw on Image ", Toast.LENGTH_SHORT).show()
        }
    }


    private class AdLoadedReceiver internal constructor(var activity: FreeHandCropActivity) :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            // Assumes the broadcast carries extras; a broadcast without them throws here.
            val isAdLoaded = extras!!.getBoolean("adLoaded")
            println("Ad loaded ***********************")
            if (isAdLoaded) {
                // The flag is only ever raised; a false broadcast leaves an earlier true in place.
                activity.isAdLoaded = true
            }
        }
    }

    var isAdLoaded = false

}
