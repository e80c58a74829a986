/*
 * Ties the editor's bottom sheet to playback: expanding the sheet pauses the slideshow and its
 * music, and hiding the sheet plays them again. Collapsed, dragging and settling states leave
 * playback as it is.
 */
package com.lib.spcm.activity;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

// The slideshow pauses while the bottom sheet is open.
class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final Photo_Effects_AppCompatActivity activity;

    BottomSheetStateCallback(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            activity.slideshowTask.pause();
        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            activity.slideshowTask.play();
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
