package info.prilevan.networksearchpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsTheHelpPageOrTheGivenPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Help", ((Toolbar) help.findViewById(R.id.app_bar)).getTitle().toString());
        assertEquals("http://www.helpsite.example/instructions.html",
                shadowOf((WebView) help.findViewById(R.id.routerWebView)).getLastLoadedUrl());

        Intent intent = new Intent().putExtra("title", "Guide").putExtra("url", "http://127.0.0.1/guide.html");
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("Guide", ((Toolbar) page.findViewById(R.id.app_bar)).getTitle().toString());
        assertEquals("http://127.0.0.1/guide.html",
                shadowOf((WebView) page.findViewById(R.id.routerWebView)).getLastLoadedUrl());
    }
}
