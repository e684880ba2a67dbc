/*
 * Pairs an optional Task with a mode and a selected flag, and parcels them in the order task,
 * mode, selected. The Task constructor sets mode 1 with selection cleared, and the no-argument
 * constructor sets mode 2 with no task.
 */
package app.model;

import app.common.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ItemSelection implements Parcelable {

    public static final Creator<ItemSelection> CREATOR = new ParcelCreator(1);
    public final int mode;
    public final Task task;
    public boolean selected;

    public ItemSelection(Parcel in) {
        task = in.readParcelable(Task.class.getClassLoader());
        mode = in.readInt();
        // Only exactly 1 reads as selected, which matches the 1 or 0 that writeToParcel writes.
        selected = in.readInt() == 1;
    }

    public ItemSelection(Task task) {
        this.task = task;
        mode = 1;
        selected = false;
    }

    public ItemSelection() {
        task = null;
        mode = 2;
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeParcelable(task, flags);
        parcel.writeInt(mode);
        parcel.writeInt(selected ? 1 : 0);
    }
}
