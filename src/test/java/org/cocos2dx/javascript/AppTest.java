/*
 * Robolectric tests check that AppActivity gives the JavaScript bridge the intent's user ID and
 * code, schedules the PollingService alarm and opens URLs with a VIEW intent. For polling, a local
 * HTTP server on port 8070 answers requests, and poll sets the local hour, launches the activity
 * with a user ID, runs the service once and returns notification 0.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void servePush() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(8070), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            // Echoes the query with "userID=mute" removed, so a muted user gets an empty body
            // while "userID=ann" comes back unchanged as the expected notification text.
            exchange.getResponseBody().write(exchange.getRequestURI().getQuery().replace("userID=mute", "").getBytes());
            exchange.close();
        });
        server.start();
    }

    @Test
    public void startThenOpenUrl() {
        Intent intent = new Intent().putExtra("userID", "ann").putExtra("userCode", "c1");
        Activity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        GameInterface game = (GameInterface) shadowOf((WebView) shadowOf(activity).getContentView())
                .getJavascriptInterface("GameInterface");
        assertEquals("ann", game.getUserID());
        assertEquals("c1", game.getUserCode());
        PendingIntent alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        assertTrue(shadowOf(alarm).getSavedIntent().filterEquals(new Intent(activity, PollingService.class).setAction(PollingService.ACTION)));
        game.openUrl("http://game.example/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertTrue(view.filterEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("http://game.example/"))));
    }

    private Notification poll(String userId, int hour) throws Exception {
        // Shifts the default zone so local time reads the given hour: at 09:30 UTC, hour 12 gives
        // 43200000 - 34200000 = 9000000 ms, two and a half hours, so local time is 12:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000 - System.currentTimeMillis() % 86400000), ""));
        Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("userID", userId)).setup();
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        // Gives the started service time to finish before the notification is read.
        Thread.sleep(2000);
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void pollNotifiesDaytimeMessagesOnly() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        // Night hour, empty ID and muted user must post nothing; the posting case comes last
        // because its notification 0 would remain for later checks.
        assertNull(poll("ann", 2));
        assertNull(poll("", 12));
        assertNull(poll("mute", 12));
        Notification notification = poll("ann", 12);
        assertEquals("userID=ann", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(open.filterEquals(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)));
    }
}
