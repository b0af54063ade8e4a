/*
 * A Drawable that draws nothing, reports itself fully transparent and ignores alpha and color
 * filter changes, so one shared INSTANCE can fill any slot that needs a non-null Drawable.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws nothing and is fully transparent; one shared instance.
 */
public class EmptyDrawable extends Drawable {
    public static final EmptyDrawable INSTANCE = new EmptyDrawable();

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // TRANSPARENT tells the framework that nothing behind this drawable is covered.
        return PixelFormat.TRANSPARENT;
    }
}
