package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable.ClassLoaderCreator over c callbacks, for API 13 and up.
 */
final class d implements Parcelable.ClassLoaderCreator {

	private final c a;

	d(c callbacks) {
		this.a = callbacks;
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return a.a(in, null);
	}

	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader) {
		return a.a(in, loader);
	}

	@Override
	public Object[] newArray(int size) {
		return a.a(size);
	}
}
