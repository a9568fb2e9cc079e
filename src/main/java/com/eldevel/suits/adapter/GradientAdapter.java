package com.eldevel.suits.adapter;

import java.util.ArrayList;

/** One square a gradient drawable. */
public class GradientAdapter extends StickerAdapter {

    public GradientAdapter(ArrayList<Integer> gradients) {
        super(null, gradients);
    }
}
