/*
 * Checks the notification plug-in against Robolectric's simulated notification and alarm managers.
 * Each test gets a new activity and a new `Notifications` singleton, so nothing one test schedules
 * survives into the next. Scheduled alarms fire only when `pass` moves the main looper clock
 * forward, and that is what lets the tests assert both before and after a delay. The tests cover
 * the timing and contents of a posted notification, one schedule replacing another, both spellings
 * of the clear method, the permission request, the publisher's default id and the message sent to
 * Unity.
 */
package com.elnevia.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Activity activity;
    /**
     * Shadow of the notification manager: it counts the notifications posted and fetches them by
     * id.
     */
    private ShadowNotificationManager posted;
    /**
     * Shadow of the alarm manager, used to count the alarms still pending.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Set before anything is scheduled, so that alarms fire once `pass` reaches their trigger
        // time.
        ShadowAlarmManager.setAutoSchedule(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // `instance` is static, so swapping in a fresh object here keeps schedules and context
        // from leaking between tests.
        Notifications.instance = new Notifications();
        Notifications.instance.setContext(activity);
    }

    /**
     * Moves the main looper clock forward by the given seconds and runs every alarm and message
     * that falls due along the way.
     */
    private void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void scheduledNotificationIsPostedAfterItsDelay() {
        Notifications.instance.setNotification("Title", "Body", "Ticker", 60);
        // At 59 of 60 seconds nothing is posted yet; the next second crosses the boundary and
        // posts exactly one.
        pass(59);
        assertEquals(0, posted.size());

        pass(1);
        assertEquals(1, posted.size());
        // A scheduled notification is expected under id 1, unlike the id 0 a bare publisher call
        // uses.
        Notification n = posted.getNotification(1);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", n.tickerText);
        assertEquals("com_elnevia_notifications_channel_1", n.getChannelId());
        // Tapping the notification should open the activity that was passed to `setContext`.
        assertEquals(Activity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newerScheduleReplacesThePendingOne() {
        Notifications.instance.createNotification("Old", "old", "old", 10);
        Notifications.instance.createNotification("New", "new", "new", 20);
        // The second call leaves one alarm and one channel, not two, and after 20 seconds only
        // "New" has been posted.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, posted.getNotificationChannels().size());

        pass(20);
        assertEquals(1, posted.size());
        assertEquals("New", posted.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bothClearNamesCancelTheAlarm() {
        Notifications.instance.createNotification("T", "t", "t", 5);
        Notifications.instance.clearNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());

        Notifications.instance.createNotification("T", "t", "t", 5);
        // `clearNotications`, with its spelling as it stands, must cancel the alarm just as
        // `clearNotifications` does.
        Notifications.instance.clearNotications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        pass(5);
        assertEquals(0, posted.size());
    }

    @Test
    public void accessAsksForPostNotifications() {
        Notifications.instance.getNotificationAccess();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void publisherPostsUnderZeroWithoutAnId() {
        Notification n = new Notification();
        // The intent carries the notification but no id extra, so the publisher posts it under 0.
        new NotificationPublisher().onReceive(activity,
                new Intent().putExtra(NotificationPublisher.NOTIFICATION, n));
        assertEquals(n, posted.getNotification(0));
    }

    @Test
    public void messageGoesToTheNotificationsGameObject() {
        Notifications.sendMessageToCAObject("OnPosted", "42");
        // The message reaches the GameObject named `Notifications`, written as
        // object.method(message).
        assertEquals("Notifications.OnPosted(42)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }
}
