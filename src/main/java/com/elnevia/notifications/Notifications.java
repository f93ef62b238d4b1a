/*
 * Builds a local notification from a title, body and ticker, and has AlarmManager hand it to
 * NotificationPublisher after a delay in seconds. setContext must run before scheduling, clearing
 * or requesting access, since those read the stored context. On API 26 and up a high-importance
 * channel is created once and reused; older versions set the priority on the builder instead.
 * clearNotifications cancels the pending alarm, and the static helper forwards messages to a Unity
 * GameObject.
 */
package com.elnevia.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class Notifications {

	public static final String NF_TAG = "notifications_plugin";
	/**
	 * Name of the Unity GameObject that sendMessageToCAObject targets.
	 */
	private static final String NF_GAMEOBJECT = "Notifications";


	
	/**
	 * Fetched on the first createNotification call and kept for later calls.
	 */
	private NotificationManager notifManager;
	public  Context unityActivity;
	public  Activity mainActivity;
    /**
     * Shared instance created at class load; its context fields stay null until setContext is
     * called.
     */
    public static Notifications instance = new Notifications();
    public final int NOTIFY_ID = 1002;
 
	public void setContext(Context context){
		unityActivity = context;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		mainActivity = (Activity)unityActivity;
	}
	
	public void getNotificationAccess() {
		Log.i(Notifications.NF_TAG, "get access");
		// POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is requested on
		// older versions; the result comes back with request code 0.
		if (Build.VERSION.SDK_INT >= 33) {
			mainActivity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
		}
	}
	
	public void setNotification(String title, String text, String ticker, int delay) {
    	
    	this.createNotification(title, text, ticker, delay);
    	
	}
	
	public void clearNotications() {
		Log.i(Notifications.NF_TAG, "clear notifications");
		clearNotifications();

    }

    // text is the body that shows; ticker is what accessibility services announce.
    public void createNotification(String title, String text, String ticker, int delay) {
    	
    	NotificationCompat.Builder builder;
    	PendingIntent pending;
		
    	if (notifManager == null) {
            notifManager = (NotificationManager) unityActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    	  
    	if (Build.VERSION.SDK_INT >= 26) {
    		
    		String CHANNEL_ID = "com_elnevia_notifications_channel_1";
            // getNotificationChannel returns null until the channel exists, so it is created on
            // the first call only; later edits to these settings don't reach a channel that
            // already exists.
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(CHANNEL_ID);
            
            if (notificationChannel == null) {
            	
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(CHANNEL_ID, "com_elnevia_notifications_channel", importance);
                notificationChannel.setDescription("com_elnevia_notifications_first_channel");
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                // Milliseconds alternating off and on: wait 0, vibrate 250, pause 100, vibrate
                // 250.
                notificationChannel.setVibrationPattern(new long[]{0, 250, 100, 250});
                notifManager.createNotificationChannel(notificationChannel);            
            }
            
            builder = new NotificationCompat.Builder(unityActivity, CHANNEL_ID);

            Intent intent = new Intent(unityActivity, unityActivity.getClass());
            // Tapping opens the same activity class; CLEAR_TOP with SINGLE_TOP brings a running
            // instance to the front instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pending = PendingIntent.getActivity(unityActivity, 0, intent, 0);     
            
            builder.setContentTitle(title)                            
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(text)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
        	        .setContentIntent(pending)
        	        .setTicker(ticker)
        	        .setVibrate(new long[]{0, 250, 100, 250});

        } else {
        	
        	// Below API 26 there are no channels, so the builder takes no channel id and
        	// importance comes from setPriority.
        	builder = new NotificationCompat.Builder(unityActivity);
        	
        	Intent intent = new Intent(unityActivity, unityActivity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pending = PendingIntent.getActivity(unityActivity, 0, intent, 0); 
        	
            builder.setContentTitle(title)                           
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(text)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
        	        .setContentIntent(pending)
        	        .setTicker(ticker)
        	        .setVibrate(new long[]{0, 250, 100, 250})
        	        .setPriority(Notification.PRIORITY_HIGH);
        }
        
        scheduleNotification(builder.build(), delay);
        
    }
    
    private void scheduleNotification(Notification notification, int delay) {

        Intent notificationIntent = new Intent(unityActivity, NotificationPublisher.class);
        // Request code 0 and a matching intent on every call mean FLAG_UPDATE_CURRENT reuses one
        // PendingIntent with fresh extras, and AlarmManager replaces the earlier alarm, so only
        // the latest scheduled notification stays pending.
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(unityActivity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Delay is in seconds on the boot clock; 1000L makes the product long so large delays
        // don't overflow int, e.g. 60 gives now + 60000 ms.
        long futureInMillis = SystemClock.elapsedRealtime() + delay*1000L;
        AlarmManager alarmManager = (AlarmManager) unityActivity.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device when the alarm
        // fires.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
    
    public void clearNotifications() {
    	AlarmManager alarmManager = (AlarmManager) unityActivity.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(unityActivity,NotificationPublisher.class);
        // Extras are ignored when matching, so this intent matches the one built in
        // scheduleNotification and both the PendingIntent and its alarm are cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(unityActivity,0,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

	public static void sendMessageToCAObject(String method, String message) {
		UnityPlayer.UnitySendMessage(NF_GAMEOBJECT, method, message);
	}
	
	private void launchAndroidActivity(Context context, Class<?> TargetActivity) {
		unityActivity = context;
		Intent startNewActivity = new Intent(unityActivity, TargetActivity);
		unityActivity.startActivity(startNewActivity);
	}
	
}
