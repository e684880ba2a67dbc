// Shell standing in for a library internal: the ads SDK's reward completion runnable.
package app.adclient;

import app.adremote.ResultListener;

public class RewardCompleted {
    public ResultListener listener;
}
