/*
 * Carries lists of names, saved states and back stack records as a Parcelable, flattening them in
 * a fixed sequence in writeToParcel, while creation from a parcel goes through the shared
 * ParcelCreator.
 */
package app.fragment;

import app.common.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class BackStackState implements Parcelable {
    public ArrayList<String> addedNames;
    public ArrayList<String> activeNames;
    public ArrayList activeStates;
    public ArrayList backStackStates;
    public BackStackRecord[] backStack;
    public int backStackIndex;
    public String primaryNavActiveWho;
    public ArrayList<String> retainedNames;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(addedNames);
        dest.writeStringList(activeNames);
        // writeTypedArray hands each record to its own writeToParcel with the same flags, and this
        // whole sequence sets the read order, because a Parcel stores no field names.
        dest.writeTypedArray(backStack, flags);
        dest.writeInt(backStackIndex);
        dest.writeString(primaryNavActiveWho);
        dest.writeStringList(retainedNames);
        dest.writeTypedList(activeStates);
        dest.writeTypedList(backStackStates);
    }

    public static final Parcelable.Creator<BackStackState> CREATOR
            = new ParcelCreator(6);
}
