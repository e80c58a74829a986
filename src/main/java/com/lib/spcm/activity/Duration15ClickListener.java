/*
 * Dialog button that closes the dialog, stores a video length in seconds in the shared state and
 * opens the result screen. The 30 and 45 second buttons are subclasses that only pass another
 * length.
 */
package com.lib.spcm.activity;

import android.app.Dialog;
import android.view.View;

// Saves a video of 15 seconds; the other lengths extend this.
class Duration15ClickListener implements View.OnClickListener {
    private final Photo_Effects_AppCompatActivity activity;
    private final Dialog dialog;
    private final int seconds;

    Duration15ClickListener(Photo_Effects_AppCompatActivity activity, Dialog dialog) {
        this(activity, dialog, 15);
    }

    Duration15ClickListener(Photo_Effects_AppCompatActivity activity, Dialog dialog, int seconds) {
        this.activity = activity;
        this.dialog = dialog;
        this.seconds = seconds;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.loadingEffects.videoLength = seconds;
        activity.openResultScreen();
    }
}
