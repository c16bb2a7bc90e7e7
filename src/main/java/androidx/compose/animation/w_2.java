/*
 * String and arithmetic helpers, plus a listener adapter calling F on a y5.b_2.
 */
package androidx.compose.animation;

import com.google.android.exoplayer2.metadata.Metadata;
import com.smartlook.sdk.smartlook.util.logging.annotation.LogAspect;

public final class w_2 implements m7.m.a_2 {
    // The arguments are not kept.
    public w_2(y5.b_2.a_2 source, Metadata metadata) {
    }

    public static float a(float value, float start, float factor, float offset) {
        // Linear remap: subtract start, scale by factor, add offset; value 5, start 1, factor 2,
        // offset 3 gives 11.
        return (value - start) * factor + offset;
    }

    public static String b(int initialLength, String prefix, long value, String suffix) {
        return new StringBuilder(initialLength).append(prefix).append(value).append(suffix).toString();
    }

    public static String c(long aspect, StringBuilder builder, char separator) {
        // The builder keeps the appended text, and the return is its whole content, including
        // anything written earlier.
        builder.append(LogAspect.toString$smartlooksdk_nativeappRelease(aspect));
        builder.append(separator);
        return builder.toString();
    }

    public static String d(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    @Override
    public void invoke(Object listener) {
        ((y5.b_2) listener).F();
    }
}
