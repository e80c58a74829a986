/*
 * Dialog button that only dismisses the dialog; the activity passed in is not kept.
 */
package com.lib.spcm.activity;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    ExitCancelListener(Photo_Effects_AppCompatActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
