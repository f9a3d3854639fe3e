package android.support.v4.a;

import android.os.Parcel;

/**
 * Callbacks that a Parcelable.Creator from Utils.newCreator(CreatorCallbacks) hands its work to.
 */
public interface CreatorCallbacks {

	/**
	 * Builds an object from the parcel; the class loader may be null.
	 */
	Object createFromParcel(Parcel in, ClassLoader loader);

	Object[] newArray(int size);
}
