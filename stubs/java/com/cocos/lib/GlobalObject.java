// Stand-in for the Cocos engine's GlobalObject: the current engine activity.
package com.cocos.lib;

import android.app.Activity;

public final class GlobalObject {
    static Activity activity;

    private GlobalObject() {
    }

    public static Activity getActivity() {
        return activity;
    }
}
