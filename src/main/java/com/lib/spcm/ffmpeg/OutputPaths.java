package com.lib.spcm.ffmpeg;

import java.io.File;

public class OutputPaths {
    // The app's folder on external storage, set when the application starts.
    public static File appDir;
}
