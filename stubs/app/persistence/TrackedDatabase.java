// Shell standing in for a library internal: Room's RoomDatabase.
package app.persistence;

import android.database.Cursor;
import app.sqlite.SupportDb;
import app.tasks.QueryStatement;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * query and getOpenHelper return null here, where Room's RoomDatabase gives a Cursor and its open
 * helper.
 */
public class TrackedDatabase {
    public ReentrantReadWriteLock closeLock;
    public Database database;
    public boolean useTransactions;

    public Cursor query(QueryStatement query) {
        return null;
    }

    public static class Database {
        public SupportDb getOpenHelper() {
            return null;
        }
    }
}
