// Stand-in for Play services' OnTokenCanceledListener: told when a cancellation token fires.
package com.google.android.gms.tasks;

public interface OnTokenCanceledListener {
    void onCanceled();
}
