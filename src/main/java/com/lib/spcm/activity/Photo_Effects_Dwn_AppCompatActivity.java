/*
 * Export screen that polls MakingService's static fields every 200 ms on the main thread. It shows
 * the percentage while encoding runs and the saved path once videoPath is set.
 */
package com.lib.spcm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lib.spcm.service.MakingService;

// The export screen: the making service's progress, then the saved video's path.
public class Photo_Effects_Dwn_AppCompatActivity extends AppCompatActivity {
    private final Handler handler = new Handler();
    private TextView status;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // Polling stops only when videoPath is set; while it stays null, the percentage keeps
            // being shown and polled.
            if (MakingService.videoPath != null) {
                status.setText("Saved to " + MakingService.videoPath);
            } else {
                status.setText("Saving video " + MakingService.progress + "%");
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);
        update.run();
    }
}
