/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates the preference and notes
 * tables in one transaction when the database is first made. Upgrade and downgrade each open and
 * commit an empty transaction, so a version change leaves the schema and data as they are.
 */
package app.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class NoteDatabaseHelper extends SQLiteOpenHelper {

    public NoteDatabaseHelper(
            Context context,
            String dbFileName,
            SQLiteDatabase.CursorFactory factory,
            int dbVersion) {
        super(context, dbFileName, factory, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // _key is UNIQUE, so a second row with an equal key is rejected unless the insert
            // resolves conflicts; value may be null.
            db.execSQL("CREATE TABLE IF NOT EXISTS preference " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "_key TEXT NOT NULL UNIQUE, " +
                    "value TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS notes " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT NOT NULL, " +
                    "content TEXT NOT NULL, " +
                    "color INTEGER, " +
                    "created_time INTEGER, " +
                    "last_modified_time INTEGER);");

            // Without this mark endTransaction rolls back, and both CREATE statements would be
            // discarded.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default downgrade handling, which throws, so
     * opening with a lower version number succeeds.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
