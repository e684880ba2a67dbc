// Shell standing in for a library internal: Room's InvalidationTracker refresh state.
package app.persistence;

import android.database.DataSetObservable;
import app.collection.ObserverMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackerState {
    public TrackedDatabase tracker;
    public AtomicBoolean pending;
    public ObserverMap observers;
    public DataSetObservable notifier;

    public boolean isReady() {
        return false;
    }
}
