/*
 * Drawable constant state whose newDrawable wraps this state in a new zai;
 * getChangingConfigurations returns the public changingConfigurations field unchanged.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.google.android.gms.internal.base.zai;

public final class DrawableState extends Drawable.ConstantState {
    public int changingConfigurations;
    public int extra;

    public DrawableState() {
    }

    @Override
    public final int getChangingConfigurations() {
        return changingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        return new zai(this);
    }
}
