/*
 * Links the game script and the Android side in both directions. start registers one engine
 * callback that sends each script call (name arg0, argument arg1) to the UI thread, where onScript
 * dispatches it to an activity method by name. The static callback methods send results back to
 * the script, each under its own method name as the message name.
 */
package com.cocos.game;

import android.util.Log;

/**
 * The game's side of the engine bridge: script calls reach the activity, results go back to the
 * script under the callback's name.
 */
public final class JsbBridge {
    private static final String TAG = "JsbBridge";

    private JsbBridge() {
    }

    public static void start(AppCcActivity activity) {
        // runOnUiThread moves each call off the engine's thread, so every activity method reached
        // from onScript runs on the main thread.
        com.cocos.lib.JsbBridge.setCallback((arg0, arg1) -> activity.runOnUiThread(() -> onScript(activity, arg0, arg1)));
    }

    /**
     * Runs the activity method named arg0, passing arg1 to those that take a String. An unknown
     * name is logged and ignored.
     */
    static void onScript(AppCcActivity activity, String arg0, String arg1) {
        // Matching is exact and case-sensitive, and a null arg0 throws NullPointerException from
        // the String switch. Methods called without arg1 simply ignore it.
        switch (arg0) {
            case "GetFCMToken": activity.GetFCMToken(); break;
            case "GetNotifyPushId": activity.GetNotifyPushId(); break;
            case "GetPkgPackNameFun": activity.GetPkgPackNameFun(); break;
            case "GetAppflyerIDFun": activity.GetAppflyerIDFun(); break;
            case "GetdeepLinkStrFun": activity.GetdeepLinkStrFun(); break;
            case "GetdeepLinkIDFun": activity.GetdeepLinkIDFun(); break;
            case "GetGIDFun": activity.GetGIDFun(); break;
            case "GetDeviceIDFun": activity.GetDeviceIDFun(); break;
            case "appLogin": activity.appLogin(); break;
            case "setOrientation": activity.setOrientation(arg1); break;
            case "setReportEnable": activity.setReportEnable(arg1); break;
            case "reportMsg": activity.reportMsg(arg1); break;
            case "savePicture": activity.savePicture(arg1); break;
            case "saveKBPPicture": activity.saveKBPPicture(arg1); break;
            default: Log.w(TAG, "unknown script call: " + arg0);
        }
    }

    private static void send(String name, String data) {
        // Every outgoing callback goes through here: the first argument is the name the script
        // listens for, and data is passed through unchanged.
        com.cocos.lib.JsbBridge.sendToScript(name, data);
    }

    public static void GetMediaVolumeCallBack(String data) {
        send("GetMediaVolumeCallBack", data);
    }

    public static void localeChange(String data) {
        send("localeChange", data);
    }

    public static void GetdeepLinkIDCallBack(String data) {
        send("GetdeepLinkIDCallBack", data);
    }

    public static void MessageReceivedCallBack(String data) {
        send("MessageReceivedCallBack", data);
    }

    public static void TapedNotifyCallBack(String data) {
        send("TapedNotifyCallBack", data);
    }

    public static void GetFCMTokenCallBack(String data) {
        send("GetFCMTokenCallBack", data);
    }

    public static void GetPkgNameCallBack(String data) {
        send("GetPkgNameCallBack", data);
    }

    public static void GetAFIDCallBack(String data) {
        send("GetAFIDCallBack", data);
    }

    public static void GetDeviceIDCallBack(String data) {
        send("GetDeviceIDCallBack", data);
    }
}
