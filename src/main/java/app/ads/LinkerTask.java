package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.a40;
import com.google.android.gms.internal.ads.mp1;

import core.ServiceRegistry;

/**
 * Checks whether the device is linked; starts linking if it is not,
 * otherwise runs the follow-up task on the executor.
 */
public final class LinkerTask implements Runnable {
    public final DebugLinkRequest owner;
    public final mp1 executor;

    public LinkerTask(DebugLinkRequest owner, a40 executor) {
        this.owner = owner;
        this.executor = executor;
    }

    @Override
    public final void run() {
        DebugLinkRequest owner = this.owner;
        // Fails fast with a NullPointerException if no owner was given.
        owner.getClass();

        DeviceLinker linker = ServiceRegistry.instance.deviceLinker;
        String email = owner.email;
        String emailHash = owner.emailHash;
        Context context = owner.context;

        // Exactly one branch runs. An unlinked device starts linking and queues no follow-up,
        // while a linked one skips linking.
        if (!linker.checkLinked(context, email, emailHash)) {
            String email2 = owner.email;
            String emailHash2 = owner.emailHash;
            linker.link(context, email2, emailHash2); // Start linking if not already linked
        } else {
            LinkedFollowUpTask task = new LinkedFollowUpTask(owner);
            // The follow-up is queued on the executor rather than run on this thread.
            this.executor.execute(task); // Already linked: run the follow-up task
        }
    }
}
