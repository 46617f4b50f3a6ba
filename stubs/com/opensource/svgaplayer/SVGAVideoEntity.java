// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGAVideoEntity (SVGAPlayer-Android is not on Maven Central): a parsed
// animation. The stand-in does not decode the frames of the file; it keeps its size in bytes and plays
// every animation at FPS frames a second for FRAMES frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public static final int FPS = 20;
    public static final int FRAMES = 40;

    private final String name;
    private final int byteCount;

    SVGAVideoEntity(String name, int byteCount) {
        this.name = name;
        this.byteCount = byteCount;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return FRAMES;
    }

    @Override
    public String toString() {
        return name + " (" + byteCount + " bytes)";
    }
}
