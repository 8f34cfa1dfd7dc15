/*
 * Background service that starts one polling thread each time it is started. The thread checks the
 * hour, reads the stored user ID from the "info" preferences and fetches a message for that ID
 * over HTTP. It posts any non-empty reply as a sound notification that opens AppActivity. The
 * notification is built once in onCreate and reused by every poll. When destroyed, the service
 * sends a broadcast with a fixed action.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.dornevo.startheart.R;

import java.util.Date;

public class PollingService extends Service {

    public static final String ACTION = "org.cocos2dx.javascript.PollingService";

    private Notification mNotification;
    private NotificationManager mManager;
    private static String PUSH_URL = "http://push.example:8070/api/pushAPI";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        initNotifiManager();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start request makes a new thread that polls once and ends, so repeated starts give
        // several independent polls.
        new PollingThread().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation forwards to onStart, which is where the poll thread is started.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    private void initNotifiManager() {
        mManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.drawable.icon;
        mNotification.tickerText = "New Message";
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        // This assignment replaces any earlier flags, so only auto-cancel is set and a tap
        // dismisses the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    private void showNotification(String s) {
        mNotification.when = System.currentTimeMillis();
        Intent i = new Intent(this, AppActivity.class);

        PendingIntent pi = PendingIntent
                .getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        mNotification.setLatestEventInfo(this, this.getResources().getString(
                egame.terminal.usersdk.R.string.app_name), s, pi);
        // A fixed ID of 0 means each new message replaces the previous notification.
        mManager.notify(0, mNotification);
    }

    private String getKey() {
        SharedPreferences pref = getSharedPreferences("info",
                MODE_PRIVATE);
        // Returns "" when no ID has been stored, and the poll thread then skips the request.
        return pref.getString("userID", "");
    }

    @Override
    public void onDestroy() {
        System.out.println("Service:onDestroy");
        sendBroadcast(new Intent("org.cocos2dx.javascript.dservice"));
        super.onDestroy();
    }

    class PollingThread extends Thread {

        @Override
        public void run() {
            Date date = new Date();
            int h = date.getHours(); // 时
            // only poll for messages during daytime hours
            if (h >= 8 && h <= 21) {
                try {
                    String userID = getKey();
                    if (!"".equals(userID)) {
                        String s = new HttpRequestor().doGet(PUSH_URL+"?userID="+userID);
                        if (!"".equals(s)) {
                            showNotification(s);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is printed whenever the hour check passes, even when nothing was fetched or
                // the request threw.
                System.out.println("New message!");
            }
        }
    }

}
