/*
 * Static helpers for Google Play: checking that Play services are available, formatting a
 * timestamp and opening a developer page in the store. The availability check logs any non-success
 * status and can toast it; it reports false for that status and for any exception. The store
 * opener tries the market: scheme first and falls back to the web URL when that fails.
 */
package app.helper;

import app.tasks.MessageMaker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.Logger;

import dev.soldavo.android.securenote.R;

public abstract class PlayStoreUtils {

    public static final String LOG_TAG = PlayStoreUtils.class.getSimpleName() + ": ";

    public static boolean checkPlayServices(Context context, boolean showPopup) {

        try {

            int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context,
                    GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);

            if (status != ConnectionResult.SUCCESS) {
                String msg = ConnectionResult.getStatusString(status);

                Logger.error(LOG_TAG + "checkGooglePlayServicesAvailable: error: " + status + ": " + msg);

                if (showPopup) {
                    // The resource string must hold one format slot; it receives the status text
                    // in brackets, e.g. a status text X becomes " [X]", or an empty string when
                    // the text is empty.
                    MessageMaker.make(
                            Toast.LENGTH_SHORT,
                            context,
                            String.format(context.getString(R.string.caution_no_google_play),
                                    (TextUtils.isEmpty(msg) ? "" : " [" + msg + "]")))
                            .show();
                }

                return false;

            } else {

                return true;
            }

        } catch (Exception e) {
            Logger.error(LOG_TAG + "checkGooglePlayServicesAvailable: " + e);
        }

        return false;

    }

    /**
     * Builds a new SimpleDateFormat with the default locale on every call; time is milliseconds
     * since the epoch, and an invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static void openAppStore(Context context) {
        try {
            // The market: scheme needs an installed app that handles it; when none does,
            // startActivity throws and the https URL is tried instead.
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://developer?id=Example+Studio")));

        } catch (Exception e) {
            Logger.error(LOG_TAG + "openAppStore: Open Example Studio 1: " + e);
            try {
                context.startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            } catch (Exception ex) {
                // A failure of the fallback is only logged, so openAppStore does not pass these
                // exceptions to its caller.
                Logger.error(LOG_TAG + "openAppStore: Open Example Studio 2: " + ex);
            }
        }
    }

}
