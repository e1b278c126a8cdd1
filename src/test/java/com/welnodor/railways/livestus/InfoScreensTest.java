/*
 * Opens four information screens and checks each one's action-bar title against a string resource,
 * plus one piece of content: a text substring, a loaded image, or a web address starting with
 * http.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videotool.livetrainstatus.R;

/** The information screens open with their title and content: refund rules, rail budget, Wi-Fi guide, news. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Builds and fully sets up the activity, fails if its action-bar title differs from the string
     * resource, and returns it for the content checks.
     */
    static <T extends AppCompatActivity> T open(Class<T> c, int title) {
        T a = Robolectric.buildActivity(c).setup().get();
        assertEquals(a.getString(title), a.getSupportActionBar().getTitle().toString());
        return a;
    }

    @Test
    public void screensShowTheirContent() {
        RefundBookTicket refund = open(RefundBookTicket.class, R.string.refund_rules1);
        assertTrue(((TextView) refund.findViewById(R.id.text)).getText().toString().contains("Tatkal"));
        RailBudget budget = open(RailBudget.class, R.string.rail_budget1);
        assertTrue(((TextView) budget.findViewById(R.id.text)).getText().toString().contains("Union Budget"));
        RailwayWiFi wifi = open(RailwayWiFi.class, R.string.enable_railway_wifi);
        assertNotNull(((ImageView) wifi.findViewById(R.id.img)).getDrawable());
        Alert news = open(Alert.class, R.string.alert_news);
        // Robolectric's WebView records the last URL it loaded; only the scheme prefix is checked.
        assertTrue(shadowOf((WebView) news.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith("http"));
    }
}
