// Stand-in for the Cocos engine's JsbBridge: the native/script message pipe without a script engine.
// The script side is whoever sets scriptSide (the launcher prints what arrives; tests record it).
package com.cocos.lib;

public final class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback callback;
    public static volatile ICallback scriptSide;

    private JsbBridge() {
    }

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    /** A message from the script side to the native callback. */
    public static void sendToNative(String arg0, String arg1) {
        if (callback != null) {
            callback.onScript(arg0, arg1);
        }
    }

    /** A message from native code to the script side. */
    public static void sendToScript(String arg0, String arg1) {
        ICallback side = scriptSide;
        if (side != null) {
            side.onScript(arg0, arg1);
        }
    }
}
