package dev.norvanex.app;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Analytics, from the game's log calls to Firebase Analytics. Measurement keeps process-wide state,
 * so this class runs in a process of its own (surefire does not reuse forks).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Matches the verbose line that Firebase Analytics writes for each app event; group 1 is the
     * name and group 2 the Bundle's contents without the braces.
     */
    private static final Pattern LOGGED = Pattern.compile("Logging event: origin=app,name=(.+),params=Bundle\\[\\{(.*)\\}\\]");

    @Before
    public void startApp() throws Exception {
        // Firebase Analytics logs the events it records at VERBOSE.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        AndroidHost.launch();
    }

    // The game's events that Firebase Analytics logged, each as its name and its own parameters, sorted.
    private static List<String> loggedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FA")) {
            Matcher logged = LOGGED.matcher(log.msg);
            if (!logged.matches()) continue;
            // The sorted keys make the text stable, e.g. "time{avg=2.5, secs=1.5}" whatever order
            // the Bundle used.
            TreeMap<String, String> params = new TreeMap<>();
            // This assumes no value contains ", "; the limit of 2 keeps any '=' inside a value.
            for (String param : logged.group(2).split(", ")) {
                String[] pair = param.split("=", 2);
                // Analytics adds ga_ parameters of its own; only the game's parameters are
                // compared.
                if (!pair[0].startsWith("ga_")) params.put(pair[0], pair[1]);
            }
            events.add(logged.group(1) + params);
        }
        return events;
    }

    @Test
    public void gameEventsReachFirebaseAnalyticsWithTheirParameters() throws Exception {
        AppActivity.logEvent("level_start");
        AppActivity.logEventCount("hint", 2);
        AppActivity.logEventParamStr("store_open", "tab", "themes");
        AppActivity.logEventParamInt("level_fail", "level", 4);
        AppActivity.logEventParamInt2("level_end", "level", 3, "moves", 20);
        AppActivity.logEventParamFloat2("time", "secs", 1.5f, "avg", 2.5f);
        AppActivity.logRevenue("ad_revenue", "source", "admob", "value", 0.25f, "usd", 0.5f, "currency", "USD");

        // There are seven calls but eight events, because logEventCount("hint", 2) logs hint
        // twice.
        NativeGame.await(() -> loggedEvents().size() >= 8);
        assertEquals(Arrays.asList("level_start{}", "hint{}", "hint{}", "store_open{tab=themes}", "level_fail{level=4}",
                "level_end{level=3, moves=20}", "time{avg=2.5, secs=1.5}",
                "ad_revenue{currency=USD, source=admob, usd=0.5, value=0.25}"), loggedEvents());
    }
}
