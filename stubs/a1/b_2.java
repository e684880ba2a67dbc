// Stand-in for the ads SDK's InterstitialAdLoadCallback.
package a1;

public abstract class b_2 extends q1.h_2 {
}
