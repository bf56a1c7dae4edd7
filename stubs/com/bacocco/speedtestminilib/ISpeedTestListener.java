// Stand-in for the speed-test library: what a SpeedTestMini reports to.
package com.bacocco.speedtestminilib;

public interface ISpeedTestListener {

    void onDownloadError(int code, String message);

    void onUploadError(int code, String message);

    void onDownloadProgress(int percent);

    void onUploadProgress(int percent);

    void onDownloadPacketsReceived(int bytes, float bitsPerSecond, float seconds);

    void onUploadPacketsReceived(int bytes, float bitsPerSecond, float seconds);
}
