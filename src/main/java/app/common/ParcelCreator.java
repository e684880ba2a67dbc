/*
 * Rebuilds parcelled objects on Android's behalf. createFromParcel and newArray both switch on the
 * same kind, so the array type always matches the type of object built. One class can therefore
 * serve as the CREATOR of several types, each holding its own instance with a different kind.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import app.fragment.BackStackState;
import app.fragment.FragmentState;
import app.model.ItemSelection;
import app.model.Task;

/**
 * Creator shared by several parcelable types, chosen by kind: 1 gives ItemSelection, 2 gives Task,
 * 6 gives BackStackState and 7 gives FragmentState.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Every kind other than 1, 2 or 6 falls to the default, so it yields a FragmentState, not
        // only kind 7.
        switch (kind) {
            case 1:
                return new ItemSelection(in);
            case 2: {
                // Reads in the order Task.writeToParcel writes.
                Task task = new Task();
                task.id = in.readLong();
                task.title = in.readString();
                task.note = in.readString();
                task.color = in.readInt();
                task.createdAt = in.readLong();
                task.modifiedAt = in.readLong();
                // selected travels as an int, and any non-zero value reads as true.
                task.selected = in.readInt() != 0;
                return task;
            }
            case 6:
                // The BackStackState is built without reading anything from the parcel.
                return new BackStackState();
            default:
                return new FragmentState(in);
        }
    }

    @Override
    public Object[] newArray(int size) {
        // The cases must stay in step with createFromParcel, so each kind makes arrays of the type
        // it creates.
        switch (kind) {
            case 1:
                return new ItemSelection[size];
            case 2:
                return new Task[size];
            case 6:
                return new BackStackState[size];
            default:
                return new FragmentState[size];
        }
    }
}
