/*
 * Captures a Fragment's class name, who, ids, tag, flags, arguments and max state into a
 * Parcelable. One constructor copies from a live Fragment, and the other reads a Parcel in exactly
 * the order writeToParcel writes it. savedFragmentState is the only mutable field, and the
 * Fragment constructor does not set it, so it stays null until a caller assigns it.
 */
package app.fragment;

import app.common.ParcelCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Parcelable snapshot of a fragment's identity, arguments and flags.
 */
public final class FragmentState implements Parcelable {
    public final String className;
    public final String who;
    public final boolean fromLayout;
    public final int fragmentId;
    public final int containerId;
    public final String tag;
    public final boolean retainInstance;
    public final boolean removing;
    public final boolean detached;
    public final Bundle arguments;
    public final boolean hidden;
    public final int maxState;

    /**
     * After the Fragment constructor this is null unless a caller sets it, and writeBundle and
     * readBundle carry a null Bundle through the parcel as null.
     */
    public Bundle savedFragmentState;

    public FragmentState(@NonNull Fragment frag) {
        className = frag.getClass().getName();
        who = frag.who;
        fromLayout = frag.fromLayout;
        fragmentId = frag.fragmentId;
        containerId = frag.containerId;
        tag = frag.tag;
        retainInstance = frag.retainInstance;
        removing = frag.removing;
        detached = frag.detached;
        arguments = frag.arguments;
        hidden = frag.hidden;
        // Stores the enum's ordinal rather than the enum itself, so the parcel holds a plain int,
        // and reordering that enum's constants would change what a saved value means.
        maxState = frag.maxState.ordinal();
    }

    public FragmentState(@NonNull Parcel in) {
        className = in.readString();
        who = in.readString();
        // Booleans travel as ints, so any nonzero value reads as true, which matches the 1 or 0
        // that writeToParcel writes.
        fromLayout = in.readInt() != 0;
        fragmentId = in.readInt();
        containerId = in.readInt();
        tag = in.readString();
        retainInstance = in.readInt() != 0;
        removing = in.readInt() != 0;
        detached = in.readInt() != 0;
        arguments = in.readBundle();
        hidden = in.readInt() != 0;
        // This read must stay between hidden and maxState to mirror writeToParcel, because
        // shifting it would misassign every later field.
        savedFragmentState = in.readBundle();
        maxState = in.readInt();
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("FragmentState{");
        sb.append(className);
        sb.append(" (");
        sb.append(who);
        sb.append(")}:");
        if (fromLayout) {
            sb.append(" fromLayout");
        }
        // A containerId of zero is left out, and 255, for example, prints as " id=0xff";
        // fragmentId is never printed.
        if (containerId != 0) {
            sb.append(" id=0x");
            sb.append(Integer.toHexString(containerId));
        }
        // Null and empty tags are both omitted.
        if (tag != null && !tag.isEmpty()) {
            sb.append(" tag=");
            sb.append(tag);
        }
        if (retainInstance) {
            sb.append(" retainInstance");
        }
        if (removing) {
            sb.append(" removing");
        }
        if (detached) {
            sb.append(" detached");
        }
        if (hidden) {
            sb.append(" hidden");
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(who);
        dest.writeInt(fromLayout ? 1 : 0);
        dest.writeInt(fragmentId);
        dest.writeInt(containerId);
        dest.writeString(tag);
        dest.writeInt(retainInstance ? 1 : 0);
        dest.writeInt(removing ? 1 : 0);
        dest.writeInt(detached ? 1 : 0);
        dest.writeBundle(arguments);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeBundle(savedFragmentState);
        dest.writeInt(maxState);
    }

    public static final Parcelable.Creator<FragmentState> CREATOR
            = new ParcelCreator(7);
}
