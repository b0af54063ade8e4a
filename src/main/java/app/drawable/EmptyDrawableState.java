/*
 * Constant state that reports no changing configurations and returns EmptyDrawable.INSTANCE on
 * every newDrawable call instead of building a drawable.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public final class EmptyDrawableState extends Drawable.ConstantState {
    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return EmptyDrawable.INSTANCE;
    }
}
