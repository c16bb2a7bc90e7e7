/*
 * Runs one of two jobs, chosen by type. Type 0 builds a WebView on the target context, reads its
 * user agent, stores it in the SystemUtils payload and wakes threads waiting on that object's
 * userAgentLock. Type 1 passes a JSONObject payload to the target's B method under the name
 * "AFMA_updateActiveView".
 */
package app.ads;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.f80;
import com.google.android.gms.internal.ads.w4_2;

import org.json.JSONObject;

/**
 * Runs one of several tasks, selected by its type.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object target;
    public final Object payload;
    public final int type;

    /**
     * The argument order is target, type, payload, unlike the two-argument constructor, which
     * takes (utils, context).
     */
    public MultiTaskRunnable(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // Task 0: Updates the user agent
                SystemUtils resources = (SystemUtils)payload;

                // notifyAll must run while holding userAgentLock, or Java throws
                // IllegalMonitorStateException.
                synchronized (resources.userAgentLock) {
                    Context context = (Context)target;

                    // Get the user agent string
                    String userAgent;

                    try {
                        WebView webView = new WebView(context);
                        WebSettings webSettings = webView.getSettings();
                        userAgent = webSettings.getUserAgentString();
                    } catch (Throwable th) {
                        // Any Throwable from building the WebView or reading its settings falls
                        // back to SystemUtils.defaultUserAgent(), so waiting threads are still
                        // woken with a value.
                        userAgent = SystemUtils.defaultUserAgent();
                    }

                    // The value is set before notifyAll under the same lock, so a woken thread
                    // sees the new user agent.
                    resources.userAgent = userAgent;
                    ((SystemUtils)payload).userAgentLock.notifyAll();
                }
            } break;

            case 1: {
                // Task 1: Notifies the target object about the active view
                f80 webView = (f80)target;
                JSONObject jsonObject = (JSONObject)payload;
                webView.B("AFMA_updateActiveView", jsonObject);
            } break;

            default: {
                int result = w4_2.a;
            }
        }
    }

    // Creates the user agent update task
    public MultiTaskRunnable(SystemUtils utils, Context context) {
        this.type = 0;
        this.payload = utils;
        this.target = context;
    }
}
