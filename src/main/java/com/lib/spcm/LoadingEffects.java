/*
 * Application singleton that holds the state shared by the editor screens and the two services:
 * the selected photos, the chosen music, the seconds per image, the theme folder path and the
 * composited frames. onCreate sets the static instance and OutputPaths.appDir before any screen
 * runs. If the bundled "theme6" frames are not on disk yet, it copies them out of the assets so
 * that theme is the starting one. Theme paths kept here end in "/", because EffectService appends
 * "image" to them directly.
 */
package com.lib.spcm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.lib.spcm.ffmpeg.OutputPaths;
import com.lib.spcm.model.EffectLoadListener;
import com.lib.spcm.model.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingEffects extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static LoadingEffects instance;

    public static boolean isImageChanged;
    public static boolean themeChanged;
    public static String changedThemePath;

    public boolean isEditing;
    /**
     * Volatile because EffectService's worker thread sets isReady and reads frameLimit, while the
     * UI thread resets frameLimit and polls isReady.
     */
    public volatile boolean isReady;
    public volatile int frameLimit = Integer.MAX_VALUE;
    /**
     * MakingService turns this into a frame count as videoLength × 300 / tenths-per-image.
     */
    public int videoLength; // seconds
    // Frames of the effect pass: each theme frame drawn over each selected photo.
    public final List<Bitmap> cachedFrames = Collections.synchronizedList(new ArrayList<Bitmap>());

    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    private EffectLoadListener musicData;
    private float secondsPerImage = 2.0f;
    private String themePath;
    private String imagePath;

    public static LoadingEffects getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must be set before installTheme runs and before ThemeAdapter or either service builds a
        // path from it.
        OutputPaths.appDir = getExternalFilesDir(null);
        // A theme counts as installed when its "image" subfolder exists; ThemeAdapter and the
        // effects store test the same folder.
        if (!new File(OutputPaths.appDir, "theme6/image").isDirectory()) {
            installTheme("theme6");
        }
        themePath = OutputPaths.appDir.getAbsolutePath() + "/theme6/";
    }

    public void installTheme(String name) {
        try {
            File dir = new File(OutputPaths.appDir, name + "/image");
            dir.mkdirs();
            // Each asset under "<name>/image" is copied byte for byte into appDir/<name>/image
            // under the same file name, overwriting an existing file. An IOException stops the
            // remaining copies and is only printed, so a theme can be left partly copied.
            for (String frame : getAssets().list(name + "/image")) {
                try (InputStream in = getAssets().open(name + "/image/" + frame);
                     OutputStream out = new FileOutputStream(new File(dir, frame))) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, and the loop also stops if it ever
                    // returns 0.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares class names against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list rather than a copy; the pickers, the thumbnail drag and the effect
     * pass all work on this same list.
     */
    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public EffectLoadListener getMusicData() {
        return musicData;
    }

    public void setMusicData(EffectLoadListener musicData) {
        this.musicData = musicData;
    }

    public float getSecondsPerImage() {
        return secondsPerImage;
    }

    public void setSecondsPerImage(float secondsPerImage) {
        this.secondsPerImage = secondsPerImage;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public String getCurrentTheme() {
        return themePath;
    }

    public String getSelectedTheme() {
        return themePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
