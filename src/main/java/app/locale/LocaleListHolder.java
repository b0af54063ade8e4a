/*
 * Wraps a LocaleList and delegates equality, hashing and text to it, so two holders of equal lists
 * compare equal and hash alike.
 */
package app.locale;

import android.os.LocaleList;

public final class LocaleListHolder implements LocaleValue {
   public final LocaleList locales;

   public LocaleListHolder(LocaleList locales) {
      this.locales = locales;
   }

   @Override
   public boolean equals(Object other) {
      return this.locales.equals(((LocaleListHolder) other).locales);
   }

   @Override
   public int hashCode() {
      return this.locales.hashCode();
   }

   @Override
   public String toString() {
      return this.locales.toString();
   }
}
