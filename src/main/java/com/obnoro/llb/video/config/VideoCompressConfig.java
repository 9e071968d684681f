package com.obnoro.llb.video.config;

/**
 * Encoder settings for compressing a recorded or picked video: x264 preset and constant rate
 * factor (higher is smaller), and whether the audio is copied unchanged.
 */
public class VideoCompressConfig {

    /**
     * Preset names are x264's speed presets; ultrafast encodes fastest at the cost of larger
     * output for the same quality.
     */
    private final String preset;
    /**
     * Constant rate factor: higher values give smaller, lower-quality output.
     */
    private final int crf;
    private final boolean copyAudio;

    public VideoCompressConfig(String preset, int crf, boolean copyAudio) {
        this.preset = preset;
        this.crf = crf;
        this.copyAudio = copyAudio;
    }

    /** The app's standard settings: ultrafast preset, crf 32, audio copied. */
    public static VideoCompressConfig getDefaultConfig() {
        return new VideoCompressConfig("ultrafast", 32, true);
    }

    public String getPreset() {
        return preset;
    }

    public int getCrf() {
        return crf;
    }

    public boolean isCopyAudio() {
        return copyAudio;
    }
}
