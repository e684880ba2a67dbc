// Shell standing in for a library internal: AutoScrollHelper's ClampedScroller.
package app.scroll;

public class ScrollState {
    public long startTime;
    public long stopTime;
    public long lastTime;
    public float stopValue;
    public long rampDownDuration;
    public float scale;

    public float interpolate(long time) {
        return 0f;
    }
}
