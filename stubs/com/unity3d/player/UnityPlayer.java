/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): only the members the
 * SDK's Unity bridge uses. UnitySendMessage prints each message and keeps it, in order, where the
 * Unity engine would hand it to a game object's method.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /**
     * Stays null unless assigned here; the Unity player sets it itself.
     */
    public static Activity currentActivity;

    /** Every message sent, as "gameObject.method: message". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println(line);
        messages.add(line);
    }
}
