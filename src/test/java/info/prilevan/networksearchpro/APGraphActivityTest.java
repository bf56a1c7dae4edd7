package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {APGraphActivityTest.RealTabHost.class, APGraphActivityTest.RealTabSpec.class})
public class APGraphActivityTest {

  /**
   * Robolectric's own TabHost shadow keeps tabs out of the TabWidget; this one runs the real TabHost.
   * The start command (StartApp) uses these two shadows too.
   */
  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {
  }

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {
  }

  private static final ScanResult A = ShadowScanResult.newInstance("a", "aa:aa:aa:aa:aa:01", "[ESS]", -50, 2412);
  private static final ScanResult B = ShadowScanResult.newInstance("b", "aa:aa:aa:aa:aa:02", "[ESS]", -70, 2437);
  private static final ScanResult C = ShadowScanResult.newInstance("c", "aa:aa:aa:aa:aa:03", "[ESS]", -60, 5180);
  private static final ScanResult D = ShadowScanResult.newInstance("d", "aa:aa:aa:aa:aa:04", "[ESS]", -80, 2437);

  private WifiManager wifi;
  private APGraphActivity a;

  @Before
  public void start() {
    wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    shadowOf(wifi).setScanResults(Arrays.asList(A, B, C));
    a = Robolectric.buildActivity(APGraphActivity.class).setup().get();
  }

  @After
  public void stop() {
    ((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(0);
    a.onBackPressed();
  }

  /** Lets the one-second timers tick, then runs what they posted. */
  private static void tick() throws InterruptedException {
    Thread.sleep(1600);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Peaks of the channel chart as "label@x:y", sorted. */
  private String peaks() {
    TreeSet<String> s = new TreeSet<String>();
    for (Line line : ((LineChartView) a.findViewById(R.id.Activity_ApGraph_ChartChannel)).getLineChartData().getLines()) {
      PointValue p = line.getValues().get(1);
      s.add(new String(p.getLabelAsChars()) + "@" + p.getX() + ":" + p.getY());
    }
    return s.toString();
  }

  @Test
  public void channelTabDrawsOneLinePerApOfTheBand() throws Exception {
    tick();
    assertEquals("[a(1)@1.0:-50.0, b(6)@6.0:-70.0]", peaks());

    shadowOf(wifi).setScanResults(Arrays.asList(A, C));
    tick();
    assertEquals("[a(1)@1.0:-50.0]", peaks());

    a.findViewById(R.id.Activity_APGraph_Channel_Option_5Ghz).performClick();
    tick();
    assertEquals("[c(36)@36.0:-60.0]", peaks());
    LineChartView chart = (LineChartView) a.findViewById(R.id.Activity_ApGraph_ChartChannel);
    assertTrue(chart.getCurrentViewport().left < 36 && chart.getCurrentViewport().right > 165);

    a.findViewById(R.id.Activity_APGraph_Channel_Option_24Ghz).performClick();
    assertEquals(-2f, chart.getCurrentViewport().left, 0f);
    assertEquals(16f, chart.getCurrentViewport().right, 0f);
  }

  @Test
  public void strengthTabShowsAGraphPerApOfItsBand() throws Exception {
    ((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(1);
    assertEquals(2, APGraphActivity.displayMode);
    tick();
    LinearLayout graphs = (LinearLayout) a.findViewById(R.id.LinearLayoutAPStrength);
    assertEquals(2, graphs.getChildCount());
    View first = graphs.findViewWithTag("APStrengthaaaaaaaaaa01");
    assertEquals("a (aa:aa:aa:aa:aa:01)", ((TextView) ((LinearLayout) first).getChildAt(0)).getText().toString());

    a.findViewById(R.id.Activity_APGraph_Strength_Option_5Ghz).performClick();
    tick();
    assertEquals(1, graphs.getChildCount());
    assertEquals("APStrengthaaaaaaaaaa03", graphs.getChildAt(0).getTag());
  }

  /** Live timer threads other than those in before. */
  private static Set<Thread> timers(Set<Thread> before) {
    Set<Thread> s = new HashSet<Thread>();
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t.getName().startsWith("Timer-") && !before.contains(t)) {
        s.add(t);
      }
    }
    return s;
  }

  @Test
  public void timersEndWithTheScreenAndTheRatingView() throws Exception {
    Set<Thread> before = timers(new HashSet<Thread>());
    ActivityController<APGraphActivity> c = Robolectric.buildActivity(APGraphActivity.class).setup();
    assertEquals(2, timers(before).size());
    // rotated, then left by Home and destroyed
    c.recreate();
    c.pause().stop().destroy();
    for (Thread t : timers(before)) {
      t.join(1500);
      assertFalse(t.isAlive());
    }
  }

  /** The rating rows as "channel rating apCount" for the given channels. */
  private String ratings(int... channels) {
    ListView list = (ListView) a.findViewById(R.id.channelRatingView);
    StringBuilder sb = new StringBuilder();
    for (int chan : channels) {
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        View row = list.getAdapter().getView(i, null, list);
        String name = ((TextView) row.findViewById(R.id.ratingChannel)).getText().toString();
        if (name.equals("Channel " + chan)) {
          sb.append(chan).append(' ').append(((TextView) row.findViewById(R.id.ratingValue)).getText())
              .append(' ').append(((TextView) row.findViewById(R.id.ratingApCount)).getText()).append(';');
        }
      }
    }
    return sb.toString();
  }

  @Test
  public void ratingTabRatesEachChannelOfItsBand() throws Exception {
    shadowOf(wifi).setScanResults(Arrays.asList(A, B, C, D));
    ((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(2);
    tick();
    ListView list = (ListView) a.findViewById(R.id.channelRatingView);
    assertEquals(14, list.getAdapter().getCount());
    assertEquals("1 6.7 / 10 1 AP;6 3.4 / 10 2 AP;11 10.0 / 10 0 AP;", ratings(1, 6, 11));

    a.findViewById(R.id.Activity_APGraph_ChannelRating_Option_5Ghz).performClick();
    tick();
    assertEquals(25, list.getAdapter().getCount());
    assertEquals("36 0.0 / 10 1 AP;40 10.0 / 10 0 AP;", ratings(36, 40, 1));
  }
}
