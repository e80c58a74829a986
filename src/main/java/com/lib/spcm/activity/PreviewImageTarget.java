/*
 * Glide target that puts the loaded bitmap into the editor's preview image view once loading
 * finishes.
 */
package com.lib.spcm.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class PreviewImageTarget extends SimpleTarget<Bitmap> {
    private final Photo_Effects_AppCompatActivity activity;

    PreviewImageTarget(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        activity.previewImage.setImageBitmap(resource);
    }
}
