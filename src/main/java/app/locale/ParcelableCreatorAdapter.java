/*
 * Adapts a ParcelableCompatCreatorCallbacks to the platform's ClassLoaderCreator by forwarding
 * every call to it. The one-argument createFromParcel passes a null class loader, leaving the
 * choice of loader to the callbacks.
 */
package app.locale;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompatCreatorCallbacks;

public final class ParcelableCreatorAdapter implements Parcelable.ClassLoaderCreator {
   public final ParcelableCompatCreatorCallbacks adapter;

   public ParcelableCreatorAdapter(ParcelableCompatCreatorCallbacks adapter) {
      this.adapter = adapter;
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.adapter.createFromParcel(parcel, null);
   }

   @Override
   public Object[] newArray(int size) {
      return this.adapter.newArray(size);
   }

   @Override
   public Object createFromParcel(Parcel parcel, ClassLoader loader) {
      return this.adapter.createFromParcel(parcel, loader);
   }
}
