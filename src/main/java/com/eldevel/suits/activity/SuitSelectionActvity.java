/*
 * Lists the drawables in Common.suits in a horizontal RecyclerView built in code. Tapping one
 * decodes that suit into Common.suitBitmap, points Common.photoBitmap at AppData.resultBitmap and
 * opens ColorActivity. Item taps come through RecyclerClickHelper, which turns a child click into
 * an adapter position.
 */
package com.eldevel.suits.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevel.suits.adapter.StickerAdapter;
import com.eldevel.suits.click.RecyclerClickHelper;
import com.eldevel.suits.data.AppData;
import com.eldevel.suits.utils.Common;

import java.util.ArrayList;

/** The suits in a horizontal list; a tap puts the cut-out face into that suit. */
public class SuitSelectionActvity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are boxed into a list because StickerAdapter takes an ArrayList<Integer>. The
        // same list maps a tapped position back to its drawable id.
        final ArrayList<Integer> suitIds = new ArrayList<Integer>();
        for (int suit : Common.suits) {
            suitIds.add(suit);
        }
        RecyclerView suitRecyclerView = new RecyclerView(this);
        suitRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suitRecyclerView.setAdapter(new StickerAdapter(this, suitIds));
        RecyclerClickHelper.of(suitRecyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // The helper never passes NO_POSITION, so position indexes suitIds directly. The
                // suit is decoded at full resolution on each tap.
                Common.suitBitmap = BitmapFactory.decodeResource(getResources(), suitIds.get(position));
                Common.photoBitmap = AppData.resultBitmap;
                startActivity(new Intent(SuitSelectionActvity.this, ColorActivity.class));
            }
        });
        setContentView(suitRecyclerView);
    }
}
