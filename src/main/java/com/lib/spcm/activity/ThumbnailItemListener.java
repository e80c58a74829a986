/*
 * A thumbnail tap records the photo's path in both the activity and the shared state. It then
 * loads that photo through Glide into the showvideoview1 image view.
 */
package com.lib.spcm.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lib.spcm.adapter.ImageAdapter;
import com.lib.spcm.model.ImageData;
import com.spcm.rain.effect.video.maker.photo.animation.R;

import java.io.File;

// A tap on a thumbnail shows that photo under the effect.
class ThumbnailItemListener implements ImageAdapter.OnItemClickListener {
    private final Photo_Effects_AppCompatActivity activity;

    ThumbnailItemListener(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ImageData image) {
        activity.imagePath = image.imagePath;
        activity.loadingEffects.setImagePath(image.imagePath);
        // Glide loads asynchronously, so the view changes only when decoding ends.
        Glide.with(activity).load(new File(image.imagePath)).into((ImageView) activity.findViewById(R.id.showvideoview1));
    }
}
