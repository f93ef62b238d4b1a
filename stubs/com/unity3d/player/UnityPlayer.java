// Stand-in for Unity's com.unity3d.player.UnityPlayer, which no registry serves: only the two
// members this plug-in uses, so that it compiles and runs outside Unity. It stays out of the jar;
// in a game, Unity's own class takes its place.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    /** Unity sets this to the activity it runs in. */
    public static Activity currentActivity;

    /** Unity calls method on the named GameObject with message; here it is only logged. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
