// Stand-in for the progress-views library: the direction a LineProgressBar fills in.
package com.synetro.progressviews.utils;

public enum ProgressLineOrientation {
    HORIZONTAL, VERTICAL
}
