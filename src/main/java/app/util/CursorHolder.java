/*
 * Mutable holder for one Cursor, set and read through its public field.
 */
package app.util;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;
}
