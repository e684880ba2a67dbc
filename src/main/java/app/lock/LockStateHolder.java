package app.lock;

public final class LockStateHolder {

    public final LockController state;

    public LockStateHolder(LockController state) {
        this.state = state;
    }
}
