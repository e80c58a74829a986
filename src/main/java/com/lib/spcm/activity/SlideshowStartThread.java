/*
 * Daemon thread that polls isReady every 100 ms, then posts play to the UI thread, where the
 * handler and views belong. As a daemon it does not keep the process alive, and an interrupt ends
 * it without playing.
 */
package com.lib.spcm.activity;

// Waits for the effect pass's first frame, then plays the slideshow.
class SlideshowStartThread extends Thread {
    private final Photo_Effects_AppCompatActivity activity;

    SlideshowStartThread(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (!activity.loadingEffects.isReady) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.slideshowTask.play();
            }
        });
    }
}
