/*
 * Self-reposting handler task. play posts it, each run advances the slideshow one step, and it
 * reposts itself until paused. pause also pauses the music, while stop only halts the ticks.
 */
package com.lib.spcm.activity;

// Advances the editor's slideshow one frame a tick, 30 ticks per image.
class SlideshowRunnable implements Runnable {
    private final Photo_Effects_AppCompatActivity activity;
    private boolean paused = true;

    SlideshowRunnable(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    void play() {
        paused = false;
        activity.resumeMusic();
        // Removing before posting keeps a second play from starting a second chain that would tick
        // twice as fast.
        activity.handler.removeCallbacks(this);
        activity.handler.post(this);
    }

    void pause() {
        activity.pauseMusic();
        stop();
    }

    void stop() {
        paused = true;
        activity.handler.removeCallbacks(this);
    }

    boolean isPaused() {
        return paused;
    }

    @Override
    public void run() {
        activity.advanceSlideshow();
        if (!paused) {
            // Example: a speed of 2.0 s gives 2000 / 30 = 66.6, truncated to a delay of 66 ms.
            activity.handler.postDelayed(this, (long) (activity.speed * 1000 / 30));
        }
    }
}
