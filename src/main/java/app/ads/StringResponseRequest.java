/*
 * Sends a GET request (method 0) and delivers the raw lf2 response to its listener. q wraps the
 * response with th.a metadata, and s logs the status, any error and the body through eventLogger
 * before handing the result on. The ListenerAdapter passed to super forwards errors to the same
 * listener's d.
 */
package app.ads;

import androidx.compose.ui.node.n_2;

import com.google.android.gms.internal.ads.b5_2;
import com.google.android.gms.internal.ads.f40;
import com.google.android.gms.internal.ads.lf2;
import com.google.android.gms.internal.ads.p30;
import com.google.android.gms.internal.ads.pf0;
import com.google.android.gms.internal.ads.q30;
import com.google.android.gms.internal.ads.r62;
import com.google.android.gms.internal.ads.s0_2;
import com.google.android.gms.internal.ads.s30;
import com.google.android.gms.internal.ads.th;

import java.util.Map;

/**
 * A GET request that delivers the raw network response to its listener.
 */
public final class StringResponseRequest extends s0_2<lf2> {
  public final s30 eventLogger;
  public final f40<lf2> listener;

  public StringResponseRequest(String url, f40 listener) {
    super(0, url, new ListenerAdapter(listener));
    this.listener = listener;
    this.eventLogger = new s30();
    // The request event is logged only when s30.c() returns true at construction time.
    if (s30.c()) {
      this.eventLogger.e("onNetworkRequest", new p30(url, "GET", null, null));
    }
  }

  @Override
  public final b5_2<lf2> q(lf2 networkResponse) {
    r62 headers = th.a(networkResponse);
    return new b5_2<lf2>(networkResponse,headers);
  }

  @Override
  public final void s(Object obj) {
    lf2 result = (lf2)obj;
    Map<String, String> responseHeaders = result.c;
    s30 logger = this.eventLogger;
    logger.getClass();
    if (s30.c()) {
        int i = result.a;
        logger.e("onNetworkResponse", new q30(i, responseHeaders));
        // Statuses outside 200 to 299 also log an error event. For example, 404 logs both events,
        // while 204 logs only onNetworkResponse. The listener still receives every result.
        if (i < 200 || i >= 300) {
            logger.e("onNetworkRequestError", new pf0(null, 2));
        }
    }

    if (s30.c()) {
        byte[] data = result.b;
        // A null body skips body logging.
        if (data != null) {
            logger.e("onNetworkResponseBody", new n_2(data, 1));
        }
    }

    this.listener.c(result);
  }
}
