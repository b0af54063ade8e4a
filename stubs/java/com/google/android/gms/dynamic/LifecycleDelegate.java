// Stand-in for Play services' LifecycleDelegate; nothing calls through it.
package com.google.android.gms.dynamic;

public interface LifecycleDelegate {
}
