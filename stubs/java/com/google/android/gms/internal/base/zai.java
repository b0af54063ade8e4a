// Stand-in for Play services' internal drawable (obfuscated name zai): draws nothing, keeps its DrawableState.
package com.google.android.gms.internal.base;

import app.drawable.DrawableState;
import app.drawable.EmptyDrawable;

public final class zai extends EmptyDrawable {
    private final DrawableState state;

    public zai(DrawableState state) {
        this.state = state;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }
}
