package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable.Creator over c callbacks, with no class loader.
 */
final class b implements Parcelable.Creator {

	private final c a;

	b(c callbacks) {
		this.a = callbacks;
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return a.a(in, null);
	}

	@Override
	public Object[] newArray(int size) {
		return a.a(size);
	}
}
