/*
 * The same button as the 15 second one, with a length of 30 seconds.
 */
package com.lib.spcm.activity;

import android.app.Dialog;

class Duration30ClickListener extends Duration15ClickListener {
    Duration30ClickListener(Photo_Effects_AppCompatActivity activity, Dialog dialog) {
        super(activity, dialog, 30);
    }
}
