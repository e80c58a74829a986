/*
 * Rebuilds the preview after the photo selection changes. It clears the change flag and the cached
 * frames, lifts the frame limit and starts EffectService again with the current theme. Then it
 * rewinds the seek bar, redraws the thumbnails and waits for the first new frame.
 */
package com.lib.spcm.activity;

import android.content.Intent;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.service.EffectService;

// Restarts the effect pass once the images have changed.
class DelayedRefreshRunnable implements Runnable {
    private final Photo_Effects_AppCompatActivity activity;

    DelayedRefreshRunnable(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared before the service starts, because createFrames returns at its first frame while
        // this flag is set.
        LoadingEffects.isImageChanged = false;
        activity.loadingEffects.cachedFrames.clear();
        activity.loadingEffects.frameLimit = Integer.MAX_VALUE;
        Intent refreshIntent = new Intent(activity.getApplicationContext(), EffectService.class);
        refreshIntent.putExtra("selected_theme", activity.loadingEffects.getCurrentTheme());
        activity.startService(refreshIntent);
        activity.progress = 0;
        activity.seekBar.setProgress(0);
        activity.thumbnailAdapter.notifyDataSetChanged();
        activity.startSlideshowWhenReady();
    }
}
