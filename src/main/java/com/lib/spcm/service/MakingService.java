/*
 * Encoder that takes no extras. On a worker thread it waits for EffectService.isCompleted, then
 * writes cachedFrames to a timestamped MP4 in appDir with jcodec. It cycles through the frames
 * until the chosen length is reached, at 30 frames per image. progress and videoPath are reset at
 * each start and are read by the export screen.
 */
package com.lib.spcm.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.ffmpeg.OutputPaths;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

// Encodes the effect pass's frames into an MP4 of the chosen length.
public class MakingService extends Service {
    // Percent done, and the saved video once it is finished.
    public static volatile int progress;
    /**
     * Null while encoding, and stays null if makeVideo throws.
     */
    public static volatile String videoPath;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        progress = 0;
        videoPath = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    videoPath = makeVideo().getAbsolutePath();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    File makeVideo() throws IOException, InterruptedException {
        // Polls every 100 ms.
        while (!EffectService.isCompleted) {
            Thread.sleep(100);
        }
        LoadingEffects loadingEffects = LoadingEffects.getInstance();
        // 30 frames an image, so a second holds 30 / seconds-per-image frames.
        int tenthsPerImage = Math.round(loadingEffects.getSecondsPerImage() * 10);
        // Example: 30 s at 2.0 s per image gives 30 × 300 / 20 = 450 frames, played at 300/20 = 15
        // fps, which is 30 s. Integer division truncates.
        int total = loadingEffects.videoLength * 300 / tenthsPerImage;
        File video = new File(OutputPaths.appDir, "video_" + System.currentTimeMillis() + ".mp4");
        try (FileChannelWrapper out = NIOUtils.writableChannel(video)) {
            SequenceEncoder encoder = SequenceEncoder.createWithFps(out, Rational.R(300, tenthsPerImage));
            for (int i = 0; i < total; i++) {
                // The modulo repeats the frames when there are fewer than needed. Example: 20
                // composites and frame 450 use index 450 % 20 = 10. An empty list makes the modulo
                // throw ArithmeticException.
                encoder.encodeNativeFrame(toPicture(loadingEffects.cachedFrames.get(i % loadingEffects.cachedFrames.size())));
                // Example: i = 224 of 450 gives 225 × 100 / 450 = 50%.
                progress = (i + 1) * 100 / total;
            }
            encoder.finish();
        }
        return video;
    }

    // One interleaved RGB plane, each byte the colour value less 128; alpha is dropped.
    private static Picture toPicture(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture picture = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            // Channels are taken as red, green and blue from bits 16, 8 and 0 of the ARGB int.
            // Example: a value of 255 is stored as 127, and 0 as -128.
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return picture;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
