// Stand-in for androidx.core's gesture detector interface (obfuscated name d): long-press and double-tap settings.
package androidx.core.view;

import android.view.GestureDetector;

public interface d {
    void a(boolean longPressEnabled);

    boolean b();

    void c(GestureDetector.OnDoubleTapListener listener);
}
