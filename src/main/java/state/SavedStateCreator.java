/*
 * Parcelable creator whose kind picks the saved-state type it builds. Both createFromParcel
 * overloads and newArray branch on the same kind, so one instance always yields one type.
 */
package state;

import view.ViewState;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import widget.ParcelState;

/**
 * Creator shared by three state types, chosen by kind: 0 gives AbsSavedState.EMPTY_STATE, 1 gives
 * ViewState, and any other value gives ParcelState.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<Object> {
    /**
     * Fixed at construction; 0 and 1 are special, and every other value, negative ones included,
     * selects ParcelState.
     */
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (kind) {
            // Kind 0 accepts only a parcel whose leading parcelable is null, and always returns
            // the shared AbsSavedState.EMPTY_STATE instance.
            case 0: {
                Parcelable superState = in.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            }
            case 1:
                return new ViewState(in, loader);
            default:
                return new ParcelState(in, loader);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 0:
                // Kind 0 arrays are typed AbsSavedState, the class of the shared EMPTY_STATE.
                return new AbsSavedState[size];
            case 1:
                return new ViewState[size];
            default:
                return new ParcelState[size];
        }
    }

    /**
     * The loader-less overload reads with a null class loader and otherwise mirrors the overload
     * above, including the null superState check for kind 0.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0: {
                Parcelable superState = parcel.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            }
            case 1:
                return new ViewState(parcel, null);
            default:
                return new ParcelState(parcel, null);
        }
    }
}
