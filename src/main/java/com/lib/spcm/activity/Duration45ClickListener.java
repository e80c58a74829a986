/*
 * The same button as the 15 second one, with a length of 45 seconds.
 */
package com.lib.spcm.activity;

import android.app.Dialog;

class Duration45ClickListener extends Duration15ClickListener {
    Duration45ClickListener(Photo_Effects_AppCompatActivity activity, Dialog dialog) {
        super(activity, dialog, 45);
    }
}
