package app.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short message on screen. Duration 0 is short and 1 is long, as for Toast.
 */
public final class MessageMaker {
    public final Toast toast;

    public MessageMaker(Toast toast) {
        this.toast = toast;
    }

    public static MessageMaker make(int duration, Context context, CharSequence text) {
        return new MessageMaker(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }

    public void show(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(toast::show, delayMillis);
    }
}
