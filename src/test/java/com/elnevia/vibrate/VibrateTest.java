/*
 * Checks that `Vibrate` drives the vibrator of `UnityPlayer.currentActivity` and that the last
 * length chosen decides how long the next vibration lasts.
 */
package com.elnevia.vibrate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VibrateTest {

    @Test
    public void vibratesForTheChosenLength() {
        // `Vibrate` reads its activity from this static field, so it has to be set before the
        // first call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

        Vibrate.setLong();
        Vibrate.vibrate();
        // `setLong` makes the next vibration last 100 ms, and `setShort` then switches it to 4 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        Vibrate.setShort();
        Vibrate.vibrate();
        assertEquals(4, shadowOf(vibrator).getMilliseconds());
    }
}
