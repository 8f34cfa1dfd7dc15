/*
 * Hosts the game in a WebView showing the bundled index.html, hands the launch intent's user ID
 * and code to the page through a GameInterface bridge, saves the ID in private preferences and
 * schedules PollingService every fifteen minutes starting now.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

public class AppActivity extends Activity {

    private static AppActivity sActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // Adding an empty bundle first makes getExtras non-null even for a launch without extras;
        // missing keys then fall back to empty strings.
        Bundle extras = getIntent().putExtras(new Bundle()).getExtras();
        GameInterface gameInterface = new GameInterface();
        gameInterface.setUserId(extras.getString("userID", ""));
        gameInterface.setUserCode(extras.getString("userCode", ""));
        getSharedPreferences("info", MODE_PRIVATE).edit()
                .putString("userID", gameInterface.getUserID()).apply();

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(gameInterface, "GameInterface");
        webView.loadUrl("file:///android_asset/index.html");
        setContentView(webView);

        Intent service = new Intent(this, PollingService.class).setAction(PollingService.ACTION);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, PendingIntent.getService(this, 0, service, 0));
    }

    /**
     * Relies on onCreate having set sActivity; calls go to the most recently created instance.
     */
    public static void openUrl(String url) {
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
