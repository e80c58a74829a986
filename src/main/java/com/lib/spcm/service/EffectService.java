/*
 * Effect pass that builds cachedFrames from the theme path passed in "selected_theme". On a worker
 * thread it loads frames d0.png, d1.png and so on, as many as the theme's "image" folder has
 * entries. For each photo in turn, it draws every frame over that photo, scaled to the frame.
 * isReady turns true with the first composite, so playback can start early. isCompleted turns true
 * only when a pass finishes every photo.
 */
package com.lib.spcm.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.model.ImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The effect pass: draws each frame of the selected theme over each selected photo into cachedFrames.
public class EffectService extends Service {
    public static volatile boolean isCompleted = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String theme = intent.getStringExtra("selected_theme");
        // Reset before the thread starts, so MakingService does not read a previous pass's
        // completion.
        isCompleted = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                createFrames(theme);
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    void createFrames(String theme) {
        LoadingEffects loadingEffects = LoadingEffects.getInstance();
        // "none" has no "image" folder, so list returns null and no frames are loaded.
        String[] names = new File(theme + "image").list();
        List<Bitmap> frames = new ArrayList<>();
        for (int i = 0; names != null && i < names.length; i++) {
            // Example: three entries load d0.png, d1.png and d2.png, whatever the entries are
            // named.
            frames.add(BitmapFactory.decodeFile(theme + "image/d" + i + ".png"));
        }
        if (frames.isEmpty()) {
            // No theme ("none"): each photo shows alone, on one clear frame.
            frames.add(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        // Iterates a copy, so changes the UI makes to the selection do not disturb this loop.
        for (ImageData image : new ArrayList<>(loadingEffects.getSelectedImages())) {
            Bitmap photo = BitmapFactory.decodeFile(image.imagePath);
            // A photo that fails to decode is null and gets no composites.
            for (int i = 0; photo != null && i < frames.size(); i++) {
                // Returning here leaves isCompleted false.
                if (LoadingEffects.isImageChanged || loadingEffects.cachedFrames.size() >= loadingEffects.frameLimit) {
                    return;
                }
                Bitmap frame = frames.get(i);
                Bitmap composite = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(composite);
                // The whole photo is stretched to the frame's size, without keeping its aspect
                // ratio.
                canvas.drawBitmap(photo, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), null);
                canvas.drawBitmap(frame, 0, 0, null);
                loadingEffects.cachedFrames.add(composite);
                loadingEffects.isReady = true;
            }
        }
        isCompleted = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
