/*
 * Adapts CreatorCallbacks to Parcelable.ClassLoaderCreator and passes on the loader the platform
 * supplies. Utils.newCreator picks this class from API 13 on.
 */
package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable.ClassLoaderCreator over CreatorCallbacks, for API 13 and up.
 */
final class ClassLoaderCallbackCreator implements Parcelable.ClassLoaderCreator {

	private final CreatorCallbacks callbacks;

	ClassLoaderCallbackCreator(CreatorCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public Object createFromParcel(Parcel in) {
		// The overload without a loader passes null, as CallbackCreator does.
		return callbacks.createFromParcel(in, null);
	}

	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader) {
		return callbacks.createFromParcel(in, loader);
	}

	@Override
	public Object[] newArray(int size) {
		return callbacks.newArray(size);
	}
}
