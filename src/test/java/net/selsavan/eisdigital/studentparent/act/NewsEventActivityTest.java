/*
 * Checks that the news-and-events screen, fed by the local TestServer after a student login, lists
 * two items and shows the first with its HTML text and its date, split into day and short month.
 * The test starts the server, logs in and builds the activity. It then waits for the list's
 * adapter before reading any row. shownPage recovers the HTML that a row's WebView was given,
 * whichever load call the row used.
 */
package net.selsavan.eisdigital.studentparent.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.Locale;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The institute's news and events of the last 180 days, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NewsEventActivityTest {

    @Test
    public void newsListedWithTheirDates() {
        TestServer.start();
        TestServer.login("student", "student123");
        NewsEventActivity activity = Robolectric.buildActivity(NewsEventActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewNewsEvents);
        // The list is filled asynchronously, so the adapter stays null until the server's reply
        // arrives; reading the count any earlier would fail.
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());

        View row = list.getAdapter().getView(0, null, list);
        // The expected date is two days before today, formatted as dd/MM/yyyy: day 5 of month 3
        // gives "05/03/" followed by the year.
        LocalDate date = LocalDate.now().minusDays(2);
        String data = shownPage(row.findViewById(R.id.firstLine));
        assertTrue(data, data.startsWith("<b>Annual sports day</b> on the main ground, all batches<p style=\"color:#30B7FF;\">"
                + String.format("%02d/%02d/%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear())));
        assertEquals(String.valueOf(date.getDayOfMonth()), ((TextView) row.findViewById(R.id.textViewDay)).getText().toString());
        // getShortMonths is zero-based, hence the minus one: month 3 reads index 2.
        assertEquals(new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[date.getMonthValue() - 1],
                ((TextView) row.findViewById(R.id.textViewMonth)).getText().toString());
    }

    /** The page a WebView shows: loadData's text is read as a data: URL, which ends at a '#'. */
    private static String shownPage(WebView view) {
        ShadowWebView web = shadowOf(view);
        // Text from loadDataWithBaseURL is used as given. Otherwise loadData's text is parsed as a
        // data: URL, so escapes are decoded and getSchemeSpecificPart drops everything from '#'
        // on, just as the WebView would. The substring then strips the "text/html," prefix that
        // the scheme-specific part still holds.
        if (web.getLastLoadDataWithBaseURL() != null) return web.getLastLoadDataWithBaseURL().data;
        return Uri.parse("data:text/html," + web.getLastLoadData().data).getSchemeSpecificPart().substring("text/html,".length());
    }
}
