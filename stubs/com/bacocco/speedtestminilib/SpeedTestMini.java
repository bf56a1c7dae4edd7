// Stand-in for the speed-test library: downloads and uploads a body of fixed size from the server named by the system property "speedtestmini.server" and reports the measured rates.
package com.bacocco.speedtestminilib;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpeedTestMini {

    public static final String SERVER_PROPERTY = "speedtestmini.server";
    static final int DOWNLOAD_BYTES = 4 * 1024 * 1024;
    static final int UPLOAD_BYTES = 2 * 1024 * 1024;

    private ISpeedTestListener listener;

    public void setListener(ISpeedTestListener listener) {
        this.listener = listener;
    }

    /** Runs the download, then the upload; returns when both are done or failed. */
    public void start() {
        String server = System.getProperty(SERVER_PROPERTY, "");
        try {
            long t0 = System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL(server + "/download?bytes=" + DOWNLOAD_BYTES).openConnection();
            InputStream in = c.getInputStream();
            byte[] buf = new byte[64 * 1024];
            int total = 0, n;
            while ((n = in.read(buf)) > 0) {
                total += n;
                listener.onDownloadProgress((int) (100L * total / DOWNLOAD_BYTES));
            }
            in.close();
            float s = (System.nanoTime() - t0) / 1e9f;
            listener.onDownloadPacketsReceived(total, total * 8 / s, s);
        } catch (Exception e) {
            listener.onDownloadError(1, e.toString());
            return;
        }
        try {
            long t0 = System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL(server + "/upload").openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setFixedLengthStreamingMode(UPLOAD_BYTES);
            OutputStream out = c.getOutputStream();
            byte[] buf = new byte[64 * 1024];
            for (int sent = 0; sent < UPLOAD_BYTES; sent += buf.length) {
                out.write(buf, 0, Math.min(buf.length, UPLOAD_BYTES - sent));
                listener.onUploadProgress((int) (100L * (sent + buf.length) / UPLOAD_BYTES));
            }
            out.close();
            int code = c.getResponseCode();
            c.getInputStream().close();
            float s = (System.nanoTime() - t0) / 1e9f;
            if (code != 200) throw new java.io.IOException("HTTP " + code);
            listener.onUploadPacketsReceived(UPLOAD_BYTES, UPLOAD_BYTES * 8 / s, s);
        } catch (Exception e) {
            listener.onUploadError(1, e.toString());
        }
    }
}
