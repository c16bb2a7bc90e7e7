package androidx.compose.animation.core;

import com.mapbox.maps.extension.style.layers.generated.FillLayer;

public final class u_2 {
    // Appends the layer id and the exception message, then returns the layer id.
    public static String a(FillLayer layer, StringBuilder builder, String separator, RuntimeException exception, String suffix) {
        // A null exception message is appended as the text "null".
        builder.append(layer.getLayerId());
        builder.append(separator);
        builder.append(exception.getMessage());
        builder.append(suffix);
        return layer.getLayerId();
    }

    /**
     * A null prefix throws NullPointerException; "n=", 12L gives "n=12".
     */
    public static String b(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }
}
