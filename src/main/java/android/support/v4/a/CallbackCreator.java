/*
 * Adapts CreatorCallbacks to Parcelable.Creator for releases without ClassLoaderCreator. It always
 * passes a null class loader, and newArray is forwarded unchanged.
 */
package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable.Creator over CreatorCallbacks, with no class loader.
 */
final class CallbackCreator implements Parcelable.Creator {

	private final CreatorCallbacks callbacks;

	CallbackCreator(CreatorCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return callbacks.createFromParcel(in, null);
	}

	@Override
	public Object[] newArray(int size) {
		return callbacks.newArray(size);
	}
}
