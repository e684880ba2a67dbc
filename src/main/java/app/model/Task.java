/*
 * Models a task with id, title, note, color and timestamps, parcels the fields in declaration
 * order, and converts title and note to and from ciphertext through the CipherManager singleton.
 * encryptedCopy builds a new encrypted instance and leaves the source untouched, while
 * decryptFields rewrites this instance in place. Both skip the cipher when no valid CipherManager
 * instance exists. formatDate picks a shorter pattern the closer modifiedAt lies to a supplied
 * current date.
 */
package app.model;

import app.common.ParcelCreator;
import app.helper.PlayStoreUtils;
import app.lock.CipherManager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * Parcel layout is id, title, note, color, createdAt, modifiedAt, selected; the matching read is in
 * ParcelCreator(2).
 */
public final class Task implements Parcelable {

    @NonNull public static final Parcelable.Creator<Task> CREATOR =
            new ParcelCreator(2);

    public long id;

    public String title;

    public String note;

    public int color;

    public long createdAt;

    public long modifiedAt;

    public boolean selected;

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(note);
        dest.writeInt(color);
        dest.writeLong(createdAt);
        dest.writeLong(modifiedAt);
        dest.writeInt(selected ? 1 : 0);
    }

    @NonNull
    @Override public String toString() {
        return title;
    }

    @Nullable
    public static Task encryptedCopy(Task task) {
        // Without a valid cipher this returns the same object rather than a copy.
        if (!CipherManager.isInstanceValid()) return task;
        String encryptedTitle =
                CipherManager.getInstance().encryptString(task.title);
        // A null from encrypting either field aborts the copy and returns null, while id, color,
        // timestamps and selected are copied unchanged.
        if (encryptedTitle == null) return null;
        String encryptedNote =
                CipherManager.getInstance().encryptString(task.note);
        if (encryptedNote == null) return null;
        Task encryptedTask = new Task();
        encryptedTask.id = task.id;
        encryptedTask.color = task.color;
        encryptedTask.createdAt = task.createdAt;
        encryptedTask.modifiedAt = task.modifiedAt;
        encryptedTask.selected = task.selected;
        encryptedTask.title = encryptedTitle;
        encryptedTask.note = encryptedNote;
        return encryptedTask;
    }

    /** returns true if we could decrypt successfully, false if we could not */
    public boolean decryptFields() {
        if (!CipherManager.isInstanceValid()) return true;
        title = CipherManager.getInstance().decryptString(title);
        // A false return can leave title already replaced: it is null if title failed, or
        // decrypted if note failed.
        if (title == null) return false;
        note = CipherManager.getInstance().decryptString(note);
        return note != null;
    }


    /**
     * currDate holds {day of month, Calendar month (0-based), year}, and cal is overwritten with
     * modifiedAt. For example, in 24-hour mode, a note modified on a different day of the current year uses
     * "MMM dd HH:mm".
     */
    public String formatDate(Calendar cal, int[] currDate, boolean in24Hour) {
        String amPmPattern;
        if (in24Hour) amPmPattern = "HH:mm";
        else amPmPattern = "hh:mm a";
        // A null cal, or a currDate that is null or shorter than three entries, falls back to the
        // full pattern with the year.
        if (cal == null || currDate == null || currDate.length < 3) {
            return PlayStoreUtils
                    .formatDate(modifiedAt, "MMM dd, yyyy " + amPmPattern);
        }
        cal.setTimeInMillis(modifiedAt);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        if (year != currDate[2]) {
            return PlayStoreUtils
                    .formatDate(modifiedAt, "MMM dd, yyyy " + amPmPattern);
        }

        // In the same year, a different day or month drops the year, and the same day shows the
        // time only, such as "hh:mm a" in 12-hour mode.
        if (month != currDate[1] || day != currDate[0]) {
            return PlayStoreUtils.formatDate(modifiedAt, "MMM dd " + amPmPattern);
        }
        return PlayStoreUtils.formatDate(modifiedAt, amPmPattern);
    }
}
