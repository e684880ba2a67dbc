// Shell standing in for a library internal: Room's SupportSQLiteDatabase.
package app.sqlite;

public class SupportDb {
    public Object db;

    public void begin() {
    }

    public void markSuccessful() {
    }

    public void end() {
    }
}
