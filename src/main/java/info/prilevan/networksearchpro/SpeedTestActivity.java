package info.prilevan.networksearchpro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bacocco.speedtestmini.SpeedGauge;
import com.bacocco.speedtestminilib.ISpeedTestListener;
import com.bacocco.speedtestminilib.SpeedTestMini;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Runs a download and upload test and shows each speed as a label plus a gauge that rescales
 * itself.
 */
public class SpeedTestActivity extends AppCompatActivity {

    private TextView lblspeedD;
    private TextView lblspeedU;
    private Button bttest2;

    private SpeedGauge gauge, gauge2;

    //Progress
    private ProgressDialog mProgressDialog;

    //Toolbar
    private Toolbar toolbar;

    private SpeedTestDownloadTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_speed_test_mini);

        //Load Toolbar
        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(this.getResources().getString(R.string.speed_header));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        //Analytics
        Tracker t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("SPEED_TEST_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");

        this.bttest2 = (Button) findViewById(R.id.btfdtest);
        this.lblspeedD = (TextView) findViewById(R.id.txtResultD);
        this.lblspeedU = (TextView) findViewById(R.id.txtResultU);

        gauge = (SpeedGauge) this.findViewById(R.id.speedGauge1);
        gauge2 = (SpeedGauge) this.findViewById(R.id.speedGauge2);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.speed_header));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);

        // The button stays disabled until onPostExecute, so a second test cannot start while one
        // is running.
        bttest2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = new SpeedTestDownloadTask();
                bttest2.setEnabled(false);
                task.execute();

            }
        });

        // A test still running when the screen is recreated, as on rotation, reports to this one.
        task = (SpeedTestDownloadTask) getLastCustomNonConfigurationInstance();
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.act = this;
            bttest2.setEnabled(false);
            mProgressDialog.show();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The dialog belongs to this screen; the recreated one shows its own.
        mProgressDialog.dismiss();
        return task;
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so it is dismissed here explicitly. task is null until the
        // first click. After cancel, onPostExecute is not called, so the button stays disabled
        // while the screen closes.
        super.onBackPressed();
        mProgressDialog.dismiss();
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, which is why the dialog and button are
     * handled there (and in onCreate when a recreated screen takes the test over).
     */
    private class SpeedTestDownloadTask extends AsyncTask<String, Long, Long> {

        // The screen the test reports to.
        SpeedTestActivity act = SpeedTestActivity.this;

        public SpeedTestDownloadTask() {
            super();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Long doInBackground(String... arg0) {


            publishProgress(0L, 0L);

            SpeedTestMini mini = new SpeedTestMini();
            // Only the packet and error callbacks update the UI. They go through runOnUiThread
            // because they are not assumed to arrive on the UI thread.
            mini.setListener(new ISpeedTestListener() {
                @Override
                public void onDownloadError(int code, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.lblspeedD.setText("DOWNLOAD: " + getString(R.string.failure));
                        }
                    });
                }

                @Override
                public void onUploadError(int code, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.lblspeedU.setText("UPLOAD: " + getString(R.string.failure));
                        }
                    });
                }

                @Override
                public void onDownloadProgress(int percent) {

                }

                @Override
                public void onUploadProgress(int percent) {

                }

                @Override
                public void onDownloadPacketsReceived(int bytes, float bitsPerSecond, float seconds) {
                    onDownload(bitsPerSecond);
                }

                @Override
                public void onUploadPacketsReceived(int bytes, float bitsPerSecond, float seconds) {
                    onUpload(bitsPerSecond);
                }
            });
            mini.start();
            return 0L;
        }

        /**
         * Scales the speed, taken as bits per second, to a display unit. For example, 2500000
         * shows 2.50 Mbits/sec, 45000 shows 45.00 Kbits/sec and 800 shows 800.00 bits/sec. Exactly
         * 1000000 stays at 1000.00 Kbits/sec, because the tests use strict greater-than.
         */
        public void onDownload(float speed) {

            String suffix = "bits/sec";
            double sout = speed;
            if (speed > 1000000) {
                suffix = "Mbits/sec";
                sout = sout / 1000000.0;
            } else if (speed > 1000) {
                suffix = "Kbits/sec";
                sout = sout / 1000.0;
            }
            final double finalSout = sout;
            final String finalSuffix = suffix;


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma.
                    act.lblspeedD.setText(String.format("DOWNLOAD: %.2f", finalSout) + " " + finalSuffix);

                    // The gauge end is picked from the scaled number, not the unit. 250 gives
                    // 1000, 45 gives 100 and 7 gives 10, whether the label says Kbits or Mbits.
                    if (finalSout > 100) act.gauge.setEndValue(1000);
                    else if (finalSout > 10) act.gauge.setEndValue(100);
                    else act.gauge.setEndValue(10);
                    act.gauge.setValue(finalSout);
                }
            });

        }

        /**
         * Same scaling and gauge rule as onDownload, applied to the upload label and the second
         * gauge.
         */
        public void onUpload(float speed) {

            String suffix = "bits/sec";
            double sout = speed;
            if (speed > 1000000) {
                suffix = "Mbits/sec";
                sout = sout / 1000000.0;
            } else if (speed > 1000) {
                suffix = "Kbits/sec";
                sout = sout / 1000.0;
            }
            final double finalSout = sout;
            final String finalSuffix = suffix;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.lblspeedU.setText(String.format("UPLOAD: %.2f", finalSout) + " " + finalSuffix);

                    if (finalSout > 100) act.gauge2.setEndValue(1000);
                    else if (finalSout > 10) act.gauge2.setEndValue(100);
                    else act.gauge2.setEndValue(10);
                    act.gauge2.setValue(finalSout);
                }
            });

        }


        @Override
        protected void onProgressUpdate(Long... values) {


        }

        @Override
        protected void onPostExecute(Long result) {
            act.mProgressDialog.dismiss();
            act.bttest2.setEnabled(true);
        }

    }


}
