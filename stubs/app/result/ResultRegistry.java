// Shell standing in for a library internal: the activity-result library's ActivityResultRegistry.
package app.result;

import android.content.Intent;
import java.util.ArrayList;
import java.util.HashMap;

public class ResultRegistry {
    public HashMap codeToKey;
    public HashMap keyToCallback;
    public ArrayList launchedKeys;
    public ArrayList unregisteredKeys;
    public HashMap pendingResults;

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
    }
}
