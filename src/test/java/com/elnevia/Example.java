/*
 * Drives the plug-in from outside Unity the way a game's C# calls would, and prints what each call
 * left behind instead of asserting on it. One shared activity is built first, set as
 * `UnityPlayer.currentActivity` and handed to the `Notifications` singleton, and everything later
 * reads its system services. The notification step needs auto-scheduled alarms plus an idle of the
 * main looper before anything is posted. Title, text, ticker and delay come from system properties
 * with defaults.
 */
package com.elnevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import com.elnevia.notifications.Notifications;
import com.elnevia.vibrate.Vibrate;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's part, as a game's C# would through AndroidJavaClass, and prints what
 * came back. `mvn test` leaves it out; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void playUnitysPart() {
        // `setup()` takes the activity through create, start and resume, so it can request
        // permissions and hand out system services.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // VibrateTest reads the vibrator from this same field's activity, so the `Vibrate` calls
        // below rely on it being set first.
        UnityPlayer.currentActivity = activity;
        Notifications plugin = Notifications.instance;
        plugin.setContext(activity);
        plugin.getNotificationAccess();
        System.out.println("asked for " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // With auto-schedule on, Robolectric's alarm manager fires an alarm once the looper clock
        // reaches its trigger time; without it the notification would never be posted.
        ShadowAlarmManager.setAutoSchedule(true);
        // `Integer.getInteger` reads the `delay` property as seconds, falling back to 10 when it
        // is absent or not an integer, e.g. `-Ddelay=3` gives 3.
        int delay = Integer.getInteger("delay", 10);
        plugin.setNotification(System.getProperty("title", "Your lives are full"),
                System.getProperty("text", "Come back and play"), System.getProperty("ticker", "Lives full"), delay);
        // Advances the simulated clock by exactly the delay, the point at which NotificationsTest
        // shows the scheduled notification appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(delay));
        for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("posted id " + posted.getId() + ": title " + n.extras.get(Notification.EXTRA_TITLE) + ", text "
                    + n.extras.get(Notification.EXTRA_TEXT) + ", ticker " + n.tickerText + ", channel " + n.getChannelId());
        }

        Vibrate.setLong();
        Vibrate.vibrate();
        System.out.println("vibrated " + shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds() + " ms");

        Notifications.sendMessageToCAObject("OnMessage", "hello from Android");
        System.out.println("Unity received " + ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);

        plugin.setNotification("Later", "Not sent", "Later", delay);
        plugin.clearNotifications();
        // A count of 0 means `clearNotifications` cancelled the alarm just scheduled, so "Later"
        // is never posted.
        System.out.println("alarms left: " + shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
