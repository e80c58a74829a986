package com.lib.spcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// The photo under the effect frames.
public class VideoPreviews extends ImageView {
    public VideoPreviews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
