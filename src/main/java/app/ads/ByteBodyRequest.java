package app.ads;

import androidx.compose.ui.node.n_2;

import com.google.android.gms.internal.ads.b5_2;
import com.google.android.gms.internal.ads.f40;
import com.google.android.gms.internal.ads.lf2;
import com.google.android.gms.internal.ads.r62;
import com.google.android.gms.internal.ads.s0_2;
import com.google.android.gms.internal.ads.s30;
import com.google.android.gms.internal.ads.th;
import com.google.android.gms.internal.ads.zzk;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A network request that sends an optional byte body and delivers the
 * response body as a string.
 */
public final class ByteBodyRequest extends s0_2<String> {

    public final byte[] body; // The byte array data sent with the request
    public final Object lock = new Object(); // Guards access to the listener
    public final Map headers; // The headers sent with the request
    public final s30 eventLogger; // Logger for network events
    public final ResponseCallback listener; // Listener for the response

    /**
     * Body and headers may be null; the two getters below handle both.
     */
    public ByteBodyRequest(
            int method,
            String url,
            ResponseCallback listener,
            RequestErrorListener errorListener,
            byte[] body,
            HashMap headers,
            s30 eventLogger
    ) {
        super(method, url, errorListener);
        this.body = body;
        this.headers = headers;
        this.eventLogger = eventLogger;
        this.listener = listener;
    }

    // Get the headers to send with the request
    @Override
    public final Map<String, String> j() throws zzk {
        Map map;
        // Null headers yield an immutable empty map, so callers never receive null.
        if (this.headers == null) {
            map = Collections.emptyMap(); // Return an empty map if headers are null
            return map;
        }
        map = this.headers;
        return map;
    }

    // Get the byte array data to send with the request
    @Override
    public final byte[] m() throws zzk {
        byte[] bArr;
        // A null body stays null; no empty array is substituted.
        if (this.body == null) {
            bArr = null;
            return bArr;
        }
        bArr = this.body;
        return bArr;
    }

    // Decode the response body using the charset from the Content-Type header
    @Override
    public final b5_2<String> q(lf2 response) {
        byte[] data = response.b; // Get the data from the response
        String resultString;
        try {
            // Used when there is no header map, no Content-Type or no charset parameter.
            String charsetName = "ISO-8859-1"; // Default charset name
            Map<String, String> map = response.c; // Get the headers from the response

            if (map != null) {
                String headerValue = map.get("Content-Type"); // Get the content type header value

                if (headerValue != null) {
                    String[] splitHeaderValue = headerValue.split(";", 0); // Split the header value by semicolon

                    // Starts at 1 because part 0 is the media type. For example, "text/html;
                    // charset=UTF-8" gives " charset=UTF-8", which trims and splits into "charset"
                    // and "UTF-8".
                    for (int index = 1; index < splitHeaderValue.length; ++index) {
                        // Split the attribute by equal sign
                        String[] splitAttribute = splitHeaderValue[index].trim().split("=", 0);

                        // The name must be exactly "charset" in lower case, and a part with more
                        // than one '=' is skipped. The first match wins.
                        if (splitAttribute.length == 2 && splitAttribute[0].equals("charset")) {
                            charsetName = splitAttribute[1]; // Set the charset name
                            break;
                        }
                    }
                }
            }

            resultString = new String(data, charsetName); // Create the body string with the charset name
        } catch (UnsupportedEncodingException e) {
            resultString = new String(data); // Create the body string with the default charset
        }

        r62 responseHeader = th.a(response); // Metadata derived from the response
        return new b5_2<>(resultString, responseHeader);
    }

    // Log the response body if enabled, then pass the result to the listener
    @Override
    public final void s(Object obj) {
        String result = (String) obj;
        s30 eventLogger = this.eventLogger;
        // Fails fast with a NullPointerException if no logger was given.
        eventLogger.getClass();

        // Body logging runs only when logging is enabled. A null result is still passed to the
        // listener.
        if (s30.c() && result != null) {
            byte[] bArr = result.getBytes(); // Get the bytes of the result
            eventLogger.e("onNetworkResponseBody", new n_2(bArr, 1)); // Log the network response body
        }

        f40 listener;
        // The listener is read under the lock, but the callback runs after it is released, so a
        // slow listener never holds it.
        synchronized (this.lock) {
            listener = this.listener;
        }
        listener.c(result); // Deliver the result outside the lock
    }
}
