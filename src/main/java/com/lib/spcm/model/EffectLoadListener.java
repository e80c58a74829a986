package com.lib.spcm.model;

// The chosen music track.
public class EffectLoadListener {
    public String path;

    public EffectLoadListener(String path) {
        this.path = path;
    }
}
