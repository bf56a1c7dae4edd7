// Stand-in for the progress-views library: where a CircleSegmentBar's arc starts, in degrees.
package com.synetro.progressviews.utils;

public enum ProgressStartPosition {
    RIGHT(0), BOTTOM(90), LEFT(180), TOP(270);

    public final int degrees;

    ProgressStartPosition(int degrees) {
        this.degrees = degrees;
    }
}
