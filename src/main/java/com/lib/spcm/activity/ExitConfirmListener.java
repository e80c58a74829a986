/*
 * Dialog button that dismisses the dialog and then finishes the given activity, so the dialog is
 * closed before its window goes.
 */
package com.lib.spcm.activity;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final Photo_Effects_AppCompatActivity activity;

    ExitConfirmListener(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
