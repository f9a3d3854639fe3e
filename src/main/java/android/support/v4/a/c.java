package android.support.v4.a;

import android.os.Parcel;

/**
 * Callbacks that a Parcelable.Creator from a_2.a(c) hands its work to.
 */
public interface c {

	/**
	 * Builds an object from the parcel; the class loader may be null.
	 */
	Object a(Parcel in, ClassLoader loader);

	Object[] a(int size);
}
