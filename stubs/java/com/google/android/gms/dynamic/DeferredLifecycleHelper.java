// Stand-in for Play services' DeferredLifecycleHelper: a delegate, the callbacks waiting for it and a saved Bundle.
package com.google.android.gms.dynamic;

import android.os.Bundle;

import java.util.LinkedList;

import lifecycle.LifecycleCallback;

public class DeferredLifecycleHelper {
    private LifecycleDelegate delegate;
    private Bundle savedState;
    private final LinkedList<LifecycleCallback> pending = new LinkedList<>();

    public static LifecycleDelegate zaa(DeferredLifecycleHelper helper) {
        return helper.delegate;
    }

    public static LinkedList<LifecycleCallback> zab(DeferredLifecycleHelper helper) {
        return helper.pending;
    }

    public static void zac(DeferredLifecycleHelper helper, LifecycleDelegate delegate) {
        helper.delegate = delegate;
    }

    public static void zad(DeferredLifecycleHelper helper, Bundle savedState) {
        helper.savedState = savedState;
    }
}
