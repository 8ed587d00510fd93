/** Stand-in for SVGAPlayer's SVGAVideoEntity: a parsed animation; here it has no frames. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;

    SVGAVideoEntity(String source) {
        this.source = source;
    }

    public int getFrames() {
        return 0;
    }
}
