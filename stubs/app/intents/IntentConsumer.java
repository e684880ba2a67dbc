// Shell standing in for a library internal: a library's intent consumer.
package app.intents;

import android.content.Intent;

public interface IntentConsumer {
    void handle(Intent intent, int flags);
}
