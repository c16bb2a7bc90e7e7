package app.ads;

import com.google.android.gms.internal.ads.f40;
import com.google.android.gms.internal.ads.m3_2;
import com.google.android.gms.internal.ads.zzal;
import com.google.android.play.core.assetpacks.k0_2;
import com.google.android.play.core.internal.t_2;
import com.google.android.play.core.internal.v_2;
import com.google.android.play.core.internal.w_2;

/**
 * Adapts a single delegate object to both an error callback and a Play Core provider.
 */
public final class ListenerAdapter implements m3_2, w_2 {
    public final Object delegate;

    // Constructor with a delegate object that will handle the callbacks
    public ListenerAdapter(Object obj) {
        // The delegate's type is checked only when a callback runs, and each callback needs a
        // different type.
        this.delegate = obj;
    }

    // Forwards the error to the delegate
    @Override
    public final void a(zzal result) {
        // On the error path the delegate must be an f40, or this cast throws ClassCastException.
        f40 listener = (f40)this.delegate;
        listener.d(result);
    }

    // Callback method for a Play Core event
    @Override
    public final Object zza_4() {
        // On this path the delegate must be a w_2 instead.
        t_2 splitManager = v_2.a((w_2)this.delegate);
        return new k0_2(splitManager);
    }
}
