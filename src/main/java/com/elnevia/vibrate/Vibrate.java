/*
 * Vibrates the device for a length switched between two presets; the length is one static value
 * shared by every caller.
 */
package com.elnevia.vibrate;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class Vibrate {
	
	/**
	 * Duration in milliseconds: setShort gives 4, setLong 100.
	 */
	public static long VibrateLength = 4L;
	
	public static void vibrate() {
		
		
		Activity activity = UnityPlayer.currentActivity	;
		
		// The vibration call runs on the UI thread of Unity's current activity.
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	
            	Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        		v.vibrate(VibrateLength);
        		
            }
        });
		
	}
	
	public static void setShort() {
		VibrateLength = 4L;
	}
	
	public static void setLong() {
		VibrateLength = 100L;
	}
    
}
