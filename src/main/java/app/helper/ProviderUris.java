/*
 * Content URIs for the preference and notes tables, both under one provider authority.
 */
package app.helper;

import android.net.Uri;

public abstract class ProviderUris {

    public static final Uri PREFERENCE_URI = Uri.parse("content://provider.securenote.example/preference");
    public static final Uri NOTES_URI = Uri.parse("content://provider.securenote.example/notes");

}
