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
 * Parcel layout is id, title, note, priority, createdAt, dueAt, done; the matching read is in
 * ParcelCreator(2).
 */
public final class Task implements Parcelable {

    @NonNull public static final Parcelable.Creator<Task> CREATOR =
            new ParcelCreator(2);

    public long id;

    public String title;

    public String note;

    public int priority;

    public long createdAt;

    public long dueAt;

    public boolean done;

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(note);
        dest.writeInt(priority);
        dest.writeLong(createdAt);
        dest.writeLong(dueAt);
        dest.writeInt(done ? 1 : 0);
    }

    @NonNull
    @Override public String toString() {
        return title;
    }

    /**
     * Returns the same instance when no valid CipherManager exists, or null if either string
     * fails. Otherwise it returns a new Task and leaves the input unchanged.
     */
    @Nullable
    public static Task decryptedCopy(Task task) {
        if (!CipherManager.isInstanceValid()) return task;
        String decryptedTitle =
                CipherManager.getInstance().encryptString(task.title);
        if (decryptedTitle == null) return null;
        String decryptedNote =
                CipherManager.getInstance().encryptString(task.note);
        if (decryptedNote == null) return null;
        Task decryptedTask = new Task();
        decryptedTask.id = task.id;
        decryptedTask.priority = task.priority;
        decryptedTask.createdAt = task.createdAt;
        decryptedTask.dueAt = task.dueAt;
        decryptedTask.done = task.done;
        decryptedTask.title = decryptedTitle;
        decryptedTask.note = decryptedNote;
        return decryptedTask;
    }

    /** returns true if we could decrypt successfully, false if we could not */
    public boolean decryptFields() {
        if (!CipherManager.isInstanceValid()) return true;
        title = CipherManager.getInstance().decryptString(title);
        if (title == null) return false;
        note = CipherManager.getInstance().decryptString(note);
        return note != null;
    }


    /**
     * currDate holds {day of month, Calendar month (0-based), year}, and cal is overwritten with
     * dueAt. For example, in 24-hour mode, a task due on a different day of the current year uses
     * "MMM dd HH:mm".
     */
    public String formatDate(Calendar cal, int[] currDate, boolean in24Hour) {
        String amPmPattern;
        if (in24Hour) amPmPattern = "HH:mm";
        else amPmPattern = "hh:mm a";
        // Without a calendar or a full date triple, the longest pattern is always used.
        if (cal == null || currDate == null || currDate.length < 3) {
            return PlayStoreUtils
                    .formatDate(dueAt, "MMM dd, yyyy " + amPmPattern);
        }
        cal.setTimeInMillis(dueAt);
        int dueDay = cal.get(Calendar.DAY_OF_MONTH);
        int dueMonth = cal.get(Calendar.MONTH);
        int dueYear = cal.get(Calendar.YEAR);
        if (dueYear != currDate[2]) {
            return PlayStoreUtils
                    .formatDate(dueAt, "MMM dd, yyyy " + amPmPattern);
        }

        if (dueMonth != currDate[1] || dueDay != currDate[0]) {
            return PlayStoreUtils.formatDate(dueAt, "MMM dd " + amPmPattern);
        }
        return PlayStoreUtils.formatDate(dueAt, amPmPattern);
    }
}
