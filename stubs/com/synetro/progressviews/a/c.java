// Stand-in for the progress-views library: where a CircleSegmentBar's arc starts, in degrees.
package com.synetro.progressviews.a;

public enum c {
    RIGHT(0), BOTTOM(90), LEFT(180), TOP(270);

    public final int degrees;

    c(int degrees) {
        this.degrees = degrees;
    }
}
