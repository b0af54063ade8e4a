// Stand-in for androidx.customview's FocusStrategy (package-private there): only its public adapter interfaces.
package androidx.customview.widget;

import android.graphics.Rect;

public final class FocusStrategy {
    private FocusStrategy() {
    }

    public interface BoundsAdapter {
        void obtainBounds(Object data, Rect outBounds);
    }

    public interface CollectionAdapter {
        Object get(Object collection, int index);

        int size(Object collection);
    }
}
