/*
 * A selected photo, held by its absolute file path.
 */
package com.lib.spcm.model;

public class ImageData {
    public String imagePath;

    public ImageData(String imagePath) {
        this.imagePath = imagePath;
    }
}
