package app.ads;

import com.google.android.gms.internal.ads.f40;

/**
 * A generic callback that receives a request's result.
 *
 * @param <T> The type of the response data.
 */
public final class ResponseCallback<T> extends f40<T> {}
