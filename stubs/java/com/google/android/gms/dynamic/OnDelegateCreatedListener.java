// Stand-in for Play services' OnDelegateCreatedListener: told when a lifecycle delegate exists.
package com.google.android.gms.dynamic;

public interface OnDelegateCreatedListener {
    void onDelegateCreated(LifecycleDelegate delegate);
}
