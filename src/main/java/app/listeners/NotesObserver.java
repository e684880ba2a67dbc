/*
 * Content observer for notes that only logs the changed URI and starts no reload. Calls arrive on
 * the given handler's thread.
 */
package app.listeners;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import util.Logger;
import dev.soldavo.android.securenote.ui.MainActivity;

public final class NotesObserver extends ContentObserver {
    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Logger.info("MainActivity: ContentObserver.Notes: " + uri.toString());
    }

    public NotesObserver(Handler handler) {
        super(handler);
    }
}
