/*
 * Static helpers for sums, binder reads and composable calls, plus a listener adapter that calls g
 * then l on a y5.b_2.
 */
package androidx.compose.animation;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.z0_2;

import android.os.Parcel;

public final class h_2 implements m7.m.a_2 {
    // The arguments are not kept.
    public h_2(y5.b_2.a_2 source, int value) {
    }

    public static int a(int first, int second, int third, int fourth) {
        // Int arithmetic, so a sum above Integer.MAX_VALUE wraps to a negative value.
        return first + second + third + fourth;
    }

    public static v8.a_2 b(Parcel parcel) {
        v8.a_2 asInterface = v8.a_2.a_3.l1(parcel.readStrongBinder());
        // The parcel is recycled before returning, so callers must not read from it afterwards.
        parcel.recycle();
        return asInterface;
    }

    public static void c(int changed, ComposableLambdaImpl lambda, z0_2 updater, ComposerImpl composer, int value) {
        lambda.invoke(updater, composer, Integer.valueOf(changed));
        // Runs only after the lambda returns.
        composer.v(value);
    }

    @Override
    public void invoke(Object listener) {
        y5.b_2 sourceListener = (y5.b_2) listener;
        sourceListener.g();
        sourceListener.l();
    }
}
