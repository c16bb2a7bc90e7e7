/*
 * Listener adapter that calls b on a y5.b_2, plus two string helpers.
 */
package androidx.compose.foundation.layout;

public final class d_2 implements m7.m.a_2 {
    // The arguments are not kept.
    public d_2(int index, y5.b_2.a_2 source, boolean flag) {
    }

    @Override
    public void invoke(Object listener) {
        ((y5.b_2) listener).b();
    }

    public static String a(String prefix, Object value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * Mutates the caller's builder, then returns its full content as a String.
     */
    public static String b(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
