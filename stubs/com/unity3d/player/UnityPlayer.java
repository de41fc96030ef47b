// Stand-in for Unity's UnityPlayer: the engine that loads this plug-in is not rebuilt here. It
// delivers a message to a game object by printing "gameObject.methodName: message".
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only prints; Unity would call the method on the game object.
        System.out.println(gameObject + "." + methodName + ": " + message);
    }
}
