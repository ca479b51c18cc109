/*
 * Parcelable creator that rebuilds MemoryParameters from a Parcel and allocates typed arrays for
 * the framework.
 */
package com.welmelor.matchpairs;

import android.os.Parcel;
import android.os.Parcelable;

final class MemoryParametersCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      return new MemoryParameters(in);
   }

   @Override
   public final Object[] newArray(int size) {
      return new MemoryParameters[size];
   }
}
