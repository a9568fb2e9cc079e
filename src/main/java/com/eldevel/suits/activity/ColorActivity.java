/*
 * Lets the user tint a photo shown beneath a suit overlay, set a background from a colour dialog,
 * gradient or image, add sticker and text layers, and save the composed screen. The incoming photo
 * and suit bitmaps come through the static Common holder, and saving puts the captured bitmap and
 * output file back there before ShareImageActivity opens. onCreate loads the banner and calls
 * initViews, which wires every list and button; onClick then switches among four bottom panels by
 * hiding three and showing one. Each added layer goes through addPhotoLayer, and selectedView
 * tracks the single layer in edit mode.
 */
package com.eldevel.suits.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevel.suits.R;
import com.eldevel.suits.adapter.ColorAdapter;
import com.eldevel.suits.adapter.GradientAdapter;
import com.eldevel.suits.adapter.StickerAdapter;
import com.eldevel.suits.ads.AdBannerHelper;
import com.eldevel.suits.click.RecyclerClickHelper;
import com.eldevel.suits.colordialog.ColorPickerCallback;
import com.eldevel.suits.colordialog.ColorPickerDialogBuilder;
import com.eldevel.suits.colorpicker.ColorChangeListener;
import com.eldevel.suits.colorpicker.ColorPicker.ColorPickerTheme;
import com.eldevel.suits.sticker.StickerView;
import com.eldevel.suits.touch.CanvasTouchListener;
import com.eldevel.suits.utils.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ColorActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout adsLayout;
    AdBannerHelper adHelper;
    RecyclerView colorRecyclerView;

    /**
     * MULTIPLY scales each photo channel by the tint's channel, so white leaves the photo
     * unchanged and darker tints only darken it.
     */
    PorterDuff.Mode filterMode = PorterDuff.Mode.MULTIPLY;
    
    RelativeLayout screenLayout, colorLayout, beautyColorLayout, colorGradientsLayout, gradientsLayout, 
            backLayout, backBgLayout, unlockLayout,savedLayout;
    TextView lockText, saveText;
    ImageView lockImage, photoImage;
    LinearLayout bgLayout;
    /**
     * Starts true because initViews attaches a CanvasTouchListener to the photo; the unlock button
     * flips it together with that listener.
     */
    boolean unlocked = true;
    RecyclerView bgRecyclerView, gradientRecyclerView;
    RelativeLayout adsPopLayout, gradientLayout;
    /**
     * Shared by the sticker and background pickers; onClick clears and refills it before each use,
     * and the picker's adapter and click handler both read this same list.
     */
    ArrayList<Integer> stickerIds = new ArrayList<Integer>();
    /**
     * One-shot flag, so the pulsing popup shows an ad only on its first tap.
     */
    boolean adPopupPending = true;
    ArrayList<String> colorHexList = new ArrayList<String>();
    ArrayList<Integer> gradientIds = new ArrayList<Integer>();
    /**
     * Copied into gradientIds each time the gradients panel opens, so a position in that list maps
     * straight to one of these drawables.
     */
    int[] gradientDrawables = {R.drawable.gradient1,R.drawable.gradient2,R.drawable.gradient3,R.drawable.gradient4,R.drawable.gradient5,R.drawable.gradient6,R.drawable.gradient7,
                R.drawable.gradient8, R.drawable.gradient9,R.drawable.gradient10,R.drawable.gradient11,R.drawable.gradient12,R.drawable.gradient13,R.drawable.gradient14,R.drawable.gradient15,
        R.drawable.gradient16,R.drawable.gradient17,
        R.drawable.gradient18,R.drawable.gradient19,R.drawable.gradient20};

    int gradientClickCount =0;
    /**
     * Initial colour of the picker dialog; the shown code never updates it, so each dialog opens
     * on white.
     */
    private int dialogColor = Color.WHITE;
    /**
     * Built once when the activity object is created, from the external storage root plus a fixed
     * folder name.
     */
    String saveDirectory = Environment.getExternalStorageDirectory().getPath()+"/DapperFrames";
    /**
     * Request codes that tell apart results in onActivityResult: 66 for text and 100 for stickers.
     */
    int textRequestCode=0x42, stickerRequestCode=0x64;
    /**
     * The layer currently in edit mode; null until the first layer is added, and deselectView
     * keeps the reference.
     */
    private StickerView selectedView;
    /**
     * Layers in the order they were added; removal and bring-to-top operate on this list.
     */
    private ArrayList<View> layerViews = new ArrayList();

    /**
     * Wraps the bitmap in a StickerView that fills screenLayout, appends it as the newest child
     * and list entry, and makes it the selected layer.
     */
    private void addPhotoLayer(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting must drop the layer from both the list and the layout, or a removed
                // view would stay tracked or stay visible.
                layerViews.remove(stickerView);
                screenLayout.removeView(stickerView);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the layer to the end of layerViews unless it is already last; for [A, B,
                // C] and A, index 0 is removed giving [B, C], then A is added at 2 giving [B, C,
                // A].
                int index = layerViews.indexOf(stickerView);
                if(index == layerViews.size()-1) return;
                StickerView view = (StickerView)layerViews.remove(index);
                layerViews.add(layerViews.size(), view);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // selectedView is already set here because addPhotoLayer selects each layer as it
                // is added, so the old selection leaves edit mode before the tapped one enters it.
                selectedView.setInEdit(false);
                selectedView = stickerView;
                selectedView.setInEdit(true);
            }
        });
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        screenLayout.addView(stickerView, p);
        layerViews.add(stickerView);
        setSelectedView(stickerView);
    }

    /**
     * Keeps at most one layer in edit mode by clearing the previous selection first.
     */
    private void setSelectedView(StickerView stickerView) {
        if(selectedView != null)
            selectedView.setInEdit(false);
        selectedView = stickerView;
        stickerView.setInEdit(true);
    }

    int clickCount;
    /**
     * Fills the bottom strip with the given drawables; mode 1 applies the tapped item as the
     * screen background, and any other mode adds it as a sticker layer.
     */
    private void showPickerList(final ArrayList<Integer> bgList, final int mode) {
        StickerAdapter adapter = new StickerAdapter(getApplicationContext(),bgList);
        // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.HORIZONTAL,false);
        bgRecyclerView.setLayoutManager(layoutManager);
        bgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        bgRecyclerView.setAdapter(adapter);

        RecyclerClickHelper.of(bgRecyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // This counter is shared with the colour list, so picks here also move that list
                // toward its fifth-pick ad.
                if(++clickCount==5){
                    clickCount=0;
                }
                // mode 1 sets a background, otherwise the item is added as a sticker
                if(mode == 1) screenLayout.setBackgroundResource(bgList.get(position));
                else{
                    // Reads from stickerIds, which is the same list passed in as bgList, so the
                    // position matches the tapped thumbnail.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerIds.get(position));
                    addPhotoLayer(bitmap);
                }
            }
        });
    }

    /**
     * Only the positive button changes the screen; it paints screenLayout's background with the
     * picked colour, while live colour changes and cancel do nothing.
     */
    private void showColorDialog() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.create(this);
        builder.setTitle("Choose color");
        builder.setColor(dialogColor);
        builder.setTheme(ColorPickerTheme.FLOWER);
        builder.setSize(12);
        builder.setColorChangeListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {

            }
        });
        builder.setPositiveButton("ok", new ColorPickerCallback() {
            @Override
            public void onColorPicked(DialogInterface dialog, int color, Integer[] position) {
                screenLayout.setBackgroundColor(color);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.build().show();
    }

    /**
     * Appends 41 skin and grey tones without clearing the list first, so it relies on being called
     * just once, from initViews.
     */
    private void initColorList() {
        String hexArray[] = {"#FFDBAC", "#DBB399", "#F1C27D", "#E0AC69", "#E1AC88", "#FFDFC4", "#E5B08D", "#F0D5BE",
                            "#FFC299", "#EECEB3", "#E1B899", "#FFD3B5", "#C1A692", "#DBCCC1", "#E5C298", "#FFDCB2", "#D7BFAE",
                            "#EFD2BD", "#F4E1D4", "#E5B887", "#E7CEC9", "#F6E4DD", "#E7955A", "#F0DDD0", "#F0D0CA", "#E1BFBF",
                            "#FCDDF2", "#FFE0BD", "#EAC086", "#E0AB8B", "#FFE39F", "#A3866A", "#efe0ce", "#FFE6DE", "#F0C8C9",
                            "#FEB6B7", "#FCCABF","#FAFAFA","#F5F5F5","#BDBDBD","#E0E0E0"};

        for (int i = 0; i < hexArray.length; i++) {
            colorHexList.add(hexArray[i]);
        }

    }

    private void initViews() {
        adsPopLayout = (RelativeLayout) findViewById(R.id.rl_adspop);
        savedLayout = (RelativeLayout) findViewById(R.id.rl_saved);

        // The pulse runs until the first tap clears it.
        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        adsPopLayout.startAnimation(pulse);
        adsPopLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(adPopupPending){
                    adPopupPending = false;
                    adsPopLayout.clearAnimation();
                    Common.showAd(getApplicationContext());
                }
            }});

        unlockLayout= (RelativeLayout) findViewById(R.id.rl_unlock);
        lockText = (TextView) findViewById(R.id.txt_lock);
        saveText = (TextView) findViewById(R.id.txt_save);
        lockImage = (ImageView) findViewById(R.id.img_lock);
        unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(unlocked){
                    unlocked = false;
                    // Detaching the listener stops the photo from reacting to touches; the else
                    // branch attaches a new CanvasTouchListener to restore them.
                    photoImage.setOnTouchListener(null);
                    lockImage.setImageResource(R.drawable.ic_lock);
                    lockText.setText("Lock");
                }else{
                    unlocked = true;
                    photoImage.setOnTouchListener(new CanvasTouchListener());
                    lockImage.setImageResource(R.drawable.ic_unlock);
                    lockText.setText("Unlock");
                }
            }
        });

        ImageView backBtn = (ImageView) findViewById(R.id.img_back);
        // Works on the raw touch stream rather than a click, so going back starts with the first
        // touch event; returning false leaves the event unconsumed.
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                return false;
            }
        });
        // Must run before the ColorAdapter is built below so the adapter gets the filled list.
        initColorList();
        screenLayout = (RelativeLayout) findViewById(R.id.rl_screen);
        photoImage = (ImageView) findViewById(R.id.img_image);
        // Relies on Common.photoBitmap being set by the screen that started this one.
        photoImage.setImageBitmap(Common.photoBitmap);
        photoImage.setOnTouchListener(new CanvasTouchListener());

        colorRecyclerView=(RecyclerView)findViewById(R.id.recyel_view);
        gradientRecyclerView=(RecyclerView)findViewById(R.id.recyel_view_gradients);
        beautyColorLayout=(RelativeLayout)findViewById(R.id.rl_beauty_color);
        colorGradientsLayout=(RelativeLayout)findViewById(R.id.rl_color_gradients);
        colorLayout=(RelativeLayout)findViewById(R.id.rl_color);
        gradientsLayout=(RelativeLayout)findViewById(R.id.rl_gradients);
        gradientLayout=(RelativeLayout)findViewById(R.id.rl_gradient);
        backLayout=(RelativeLayout)findViewById(R.id.rl_back);
        backBgLayout=(RelativeLayout)findViewById(R.id.rl_back_bg);
        bgRecyclerView=(RecyclerView)findViewById(R.id.recyel_view_bg);

        ColorAdapter colorAdapter = new ColorAdapter(colorHexList);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.HORIZONTAL,false);
        colorRecyclerView.setLayoutManager(layoutManager);
        colorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        colorRecyclerView.setAdapter(colorAdapter);
        RecyclerClickHelper.of(colorRecyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // an ad is shown on every fifth pick
                if (++clickCount==5){
                    clickCount=0;
                    Common.showAd(getApplicationContext());
                }
                // Replaces any earlier tint rather than stacking. For "#FFDBAC", red is kept,
                // green is scaled by 0xDB/0xFF, about 0.86, and blue by 0xAC/0xFF, about 0.67.
                photoImage.setColorFilter(Color.parseColor(colorHexList.get(position)),filterMode);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_select_suit)).setOnClickListener(this);
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        LinearLayout saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        LinearLayout textLayout = (LinearLayout) findViewById(R.id.ll_text);
        LinearLayout stickerLayout = (LinearLayout) findViewById(R.id.ll_sticvker);
        bgLayout = (LinearLayout) findViewById(R.id.ll_bg);

        textLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        gradientsLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        bgLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);

        ImageView suitsImage = (ImageView) findViewById(R.id.img_suits);
        suitsImage.setImageBitmap(Common.suitBitmap);
        // Touching the suit overlay takes the selected layer out of edit mode; returning false
        // lets the touch carry on to other handlers.
        suitsImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectView();
                return false;
            }
        });
    }

    /**
     * Clears before refilling, because this runs every time the gradients panel opens and would
     * otherwise duplicate entries.
     */
    private void initGradientList() {
        gradientIds.clear();
        for (int i = 0; i < gradientDrawables.length; i++) {
            gradientIds.add(gradientDrawables[i]);
        }
        GradientAdapter gradientAdapter = new GradientAdapter(gradientIds);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),1,GridLayoutManager.HORIZONTAL,false);
        gradientRecyclerView.setLayoutManager(layoutManager);
        gradientRecyclerView.setItemAnimator(new DefaultItemAnimator());
        gradientRecyclerView.setAdapter(gradientAdapter);
        RecyclerClickHelper.of(gradientRecyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                if(++gradientClickCount==5){
                    gradientClickCount=0;
                }
                // Replaces whatever background was set before, whether a colour, an image or
                // another gradient.
                screenLayout.setBackgroundResource(gradientIds.get(position));
            }
        });
    }

    /**
     * Captures screenLayout as it is drawn, writes it as a PNG under saveDirectory, then opens the
     * share screen.
     */
    private void saveImage(){
        // The unlock and saved controls are hidden during the capture so they do not appear in the
        // image, then shown again right after.
        unlockLayout.setVisibility(View.INVISIBLE);
        savedLayout.setVisibility(View.INVISIBLE);
        screenLayout.setDrawingCacheEnabled(true);
        // The drawing cache is copied before caching is turned off, because turning it off
        // releases the cached bitmap.
        Bitmap finalImageBitmap = Bitmap.createBitmap(screenLayout.getDrawingCache());
        screenLayout.setDrawingCacheEnabled(false);
        Common.finalBitmap =finalImageBitmap;

        unlockLayout.setVisibility(View.VISIBLE);
        savedLayout.setVisibility(View.VISIBLE);
        // The mkdirs result is not checked; a folder that already exists is fine, and a failure
        // shows up as an error when the stream is opened.
        new File(saveDirectory).mkdirs();
        // Named by the current time in milliseconds, so saves made in separate milliseconds do not
        // overwrite each other.
        Common.savedFile = new File(saveDirectory, System.currentTimeMillis()+".png");

        try (FileOutputStream out = new FileOutputStream(Common.savedFile)) {
            // PNG is lossless, so the quality value 90 is ignored. If writing fails, the error is
            // shown and the share screen does not open.
            if (!Common.finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                throw new IOException("The image could not be written");
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            saveText.setText("Save");
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Restores the label that onClick set to "Saved." before calling this method.
        saveText.setText("Save");
        Intent intent = new Intent(getApplicationContext(),ShareImageActivity.class);
        startActivity(intent);
    }

    /**
     * Leaves selectedView set, so onEdit and setSelectedView can still clear it later.
     */
    private void deselectView() {
        if(selectedView != null)
            selectedView.setInEdit(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sticker results are ignored; stickers are picked from the in-screen list instead.
        if(requestCode==stickerRequestCode){

        }
        else if(requestCode == textRequestCode){
            // Any missing intent, extras or path key ends here without adding a layer.
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey(Common.textPathKey)) {
                return;
            }
            String path = data.getStringExtra(Common.textPathKey);
            if (path == null || path.length() == 0) {
                return;
            }
            try{
                // decodeFile returns null for an unreadable or non-image file, and then no layer
                // is added.
                Bitmap b = BitmapFactory.decodeFile(path);
                if(b != null){
                    System.out.println("text_path....................."+b.getHeight());
                    addPhotoLayer(b);
                }
            }catch(Exception e){

            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Passed to showPickerList, where 1 means backgrounds and 2 means stickers.
        int mode = 0;
        switch(v.getId())
        {
            case R.id.ll_sticvker:
                // Refills the shared list with sticker drawables before the picker's adapter reads
                // it.
                stickerIds.clear();
                for(int i=0;i<Common.stickers.length;i++){
                    stickerIds.add(Common.stickers[i]);
                }
                mode = 2;
                showPickerList(stickerIds,mode);
                gradientLayout.setVisibility(View.INVISIBLE);
                colorGradientsLayout.setVisibility(View.INVISIBLE);
                beautyColorLayout.setVisibility(View.INVISIBLE);
                backBgLayout.setVisibility(View.VISIBLE);
                break;
            // Same flow as stickers, but mode 1 makes each pick replace the screen background.
            case R.id.ll_bg :
                stickerIds.clear();
                for(int i=0;i<Common.backgrounds.length;i++){
                    stickerIds.add(Common.backgrounds[i]);
                }
                mode = 1;
                showPickerList(stickerIds,mode);
                gradientLayout.setVisibility(View.INVISIBLE);
                colorGradientsLayout.setVisibility(View.INVISIBLE);
                beautyColorLayout.setVisibility(View.INVISIBLE);
                backBgLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_text:
                // The text screen returns a file path under Common.textPathKey, which
                // onActivityResult turns into a layer.
                startActivityForResult(new Intent(getApplicationContext(), TextActivity.class), textRequestCode);
                break;

            case R.id.ll_save:
                // Takes the selected layer out of edit mode first so it is captured in its normal
                // state.
                deselectView();
                saveText.setText("Saved.");
                saveImage();
                break;
            case R.id.ll_edit:
                backBgLayout.setVisibility(View.INVISIBLE);
                gradientLayout.setVisibility(View.INVISIBLE);
                beautyColorLayout.setVisibility(View.INVISIBLE);
                colorGradientsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_select_suit:
                backBgLayout.setVisibility(View.INVISIBLE);
                gradientLayout.setVisibility(View.INVISIBLE);
                colorGradientsLayout.setVisibility(View.INVISIBLE);
                beautyColorLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_color:
                showColorDialog();
                break;
            case R.id.rl_gradients:
                // An ad is shown every time the gradients panel opens, before the list is built.
                Common.showAd(getApplicationContext());
                backBgLayout.setVisibility(View.INVISIBLE);
                colorGradientsLayout.setVisibility(View.INVISIBLE);
                beautyColorLayout.setVisibility(View.INVISIBLE);
                gradientLayout.setVisibility(View.VISIBLE);
                initGradientList();
                break;
            // Returns from the background/sticker strip to the colour and gradient panel.
            case R.id.rl_back:
                backBgLayout.setVisibility(View.INVISIBLE);
                colorGradientsLayout.setVisibility(View.VISIBLE);
                beautyColorLayout.setVisibility(View.INVISIBLE);
                gradientLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.color_layout);

        adHelper = new AdBannerHelper(this);
        adsLayout = (LinearLayout) findViewById(R.id.rl_ads);
        // The banner loads into its own container before initViews wires the rest of the screen.
        adHelper.loadBanner(adsLayout);

        initViews();
    }
}
