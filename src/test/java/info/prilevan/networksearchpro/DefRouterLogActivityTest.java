package info.prilevan.networksearchpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DefRouterLogActivityTest {

    static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the row and returns the texts of the dialog it opens. */
    static List<String> tap(ListView list, int row) {
        list.performItemClick(null, row, row);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<String> out = new ArrayList<String>();
        texts(shadowOf(d).getView(), out);
        return out;
    }

    @Test
    public void listsMakesShowsLoginsAndSearches() throws Exception {
        DefRouterLogActivity a = Robolectric.buildActivity(DefRouterLogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listRouters);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Netgear", list.getAdapter().getItem(5));

        List<String> rows = tap(list, 5);
        assertEquals("IP", rows.get(0));
        assertEquals(rows.subList(3, 6).toString(), "[192.168.1.1, admin, password]", rows.subList(3, 6).toString());

        SearchView search = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) a.findViewById(R.id.app_bar)).getMenu().findItem(R.id.search));
        search.setQuery("li", false);
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Linksys", list.getAdapter().getItem(0));
        assertEquals("[192.168.1.1, admin, admin]", tap(list, 0).subList(3, 6).toString());
    }
}
