/*
 * Runs one of five jobs on target, chosen by type. Type 0 refreshes the DeviceLinker state for a
 * DebugLinkRequest, and type 1 passes TRUE to target.h.k once. Type 2 calls destroy, type 3 passes
 * an error from ts1.g(6, null, null) to target.d.d, and any other type force-releases a
 * WakeLockHolder. The target's class must match its type, or the cast throws ClassCastException.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.compose.runtime.d1_2;

import com.google.android.gms.internal.ads.f80;
import com.google.android.gms.internal.ads.ts1;
import com.google.android.gms.internal.ads.uh0;
import com.google.android.gms.internal.ads.vc1;
import com.google.android.gms.internal.ads.zzazm;

import core.ServiceRegistry;
import power.WakeLockHolder;

/**
 * A runnable class that performs one of several tasks based on the provided type:
 * refreshing the device link state, marking a result as done, destroying a view,
 * reporting an error, or force-releasing a wake lock.
 */
public final class SignalTaskRunnable implements Runnable {
    public final Object target;
    public final int type;

    public SignalTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Holding target's monitor makes the isDone check and the k call one step for any code that
     * locks the same object, so TRUE is not passed a second time.
     */
    private void markDone() {
        uh0 signalNotifier = (uh0) target;

        synchronized(signalNotifier) {
            if (!signalNotifier.h.isDone()) {
                signalNotifier.h.k(Boolean.TRUE);
            }
        }
    }

    /**
     * Logs the tag, then releases once. If the lock is still held afterwards, heldCount is forced
     * to 1 before releaseRemaining() drops what is left.
     */
    private void releaseWakeLock() {
        WakeLockHolder wakeLock = (WakeLockHolder) target;

        synchronized(wakeLock.lock) {
            if (wakeLock.isHeld()) {
                Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                wakeLock.release();
                if (wakeLock.isHeld()) {
                    wakeLock.heldCount = 1;
                    wakeLock.releaseRemaining();
                }
            }
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Refresh the device link state
                DebugLinkRequest owner = (DebugLinkRequest) target;
                owner.getClass();
                DeviceLinker linker = ServiceRegistry.instance.deviceLinker;

                Context context = owner.context;
                String email = owner.email;
                String emailHash = owner.emailHash;
                String authUrl = owner.authUrl;
                // This is read before the state is updated, so the check below can spot a move
                // from unlinked to linked.
                boolean wasLinkedBefore = linker.isLinked();
                boolean isLinkedNow = linker.checkLinked(context, email, emailHash);

                // Record the current link state
                synchronized (linker.lock) {
                    // The freshly checked state is written under linker.lock.
                    linker.linked = isLinkedNow;
                }
                if (linker.isLinked()) {
                    // completeLink runs only when the device has just become linked and authUrl is
                    // neither null nor empty. A device that was already linked only shows the
                    // message.
                    if (!wasLinkedBefore && !TextUtils.isEmpty(authUrl)) {
                        linker.completeLink(context, emailHash, authUrl, email);
                    }
                    d1_2.T("Device is linked for debug signals.");
                    DeviceLinker.showMessage("The device is successfully linked for troubleshooting.", context, false, true);
                    return;
                }
                // Not linked after the check, so linking is started again with the same email and
                // hash.
                linker.link(context, email, emailHash);
                return;
            case 1:
                markDone();
                return;
            case 2:
                ((f80) this.target).destroy();
                return;
            case 3:
                vc1 owner2 = (vc1) this.target;
                owner2.getClass();
                zzazm ex = ts1.g(6, null, null);
                owner2.d.d(ex);
                return;
            // Covers type 4 and every other value not handled above.
            default:
                releaseWakeLock();
        }
    }
}
