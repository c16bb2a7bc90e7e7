package app.ads;

/**
 * Runs the owner's start routine with the owner's own context.
 */
public final class OwnerFlushTask implements Runnable {
    public final DebugLinkRequest owner;

    public OwnerFlushTask(DebugLinkRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Passes the owner's own stored context, so callers supply nothing.
        owner.start(owner.context);
    }
}
