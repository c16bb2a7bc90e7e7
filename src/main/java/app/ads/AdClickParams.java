package app.ads;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.internal.ads.un;
import com.google.android.gms.internal.ads.vn;

/**
 * Holds a callback, a context and a Uri together.
 */
public final class AdClickParams implements un {
    public final vn callback; // The callback object
    public final Context context; // The context
    public final Uri uri; // The target Uri

    /**
     * Stores the three values as given. Nothing is checked, so any of them may be null.
     */
    public AdClickParams(vn callback, Context context, Uri uri) {
        this.callback = callback;
        this.context = context;
        this.uri = uri;
    }
}
