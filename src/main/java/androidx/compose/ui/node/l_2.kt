/*
 * Gathers unrelated helpers behind one class: the companion holds stateless static functions for
 * packing a float and a flag into a Long, UTF-8 file reads and writes, double and char comparison,
 * radix checks, float flooring and starting coroutines. Instances implement several interfaces at
 * once but keep no fields. Both coroutine starters share one failure path: a throwable is first
 * delivered to the completion as a failed Result and then rethrown to the caller. Most message
 * callbacks do nothing, one method removes a registration under the client's map lock, and two
 * always throw IllegalStateException.
 */
package androidx.compose.ui.node

import android.os.RemoteException
import androidx.compose.foundation.layout.OffsetKt
import com.bugsnag.android.u1
import com.google.android.gms.internal.location.zzdb
import com.google.android.gms.internal.location.zzdf
import com.google.android.play.core.assetpacks.d1_2
import com.google.common.primitives.Doubles
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Arrays
import kotlin.coroutines.Continuation
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

open class l_2() : u1, com.google.android.gms.internal.location.j_2,
    kotlin.reflect.jvm.internal.impl.serialization.deserialization.n_2,
    com.google.android.gms.internal.measurement.j0_2, com.google.android.play.core.internal.w_2 {

    /**
     * The Int is ignored, so this builds the same object as the no-argument constructor.
     */
    constructor(unused: Int) : this()

    companion object {

        const val DEFAULT_FLAGS = 0

        // INSTANCE, INSTANCE_2 and INSTANCE_3 are three distinct objects, so identity comparisons
        // between them are false.
        @JvmField
        val INSTANCE = l_2()

        @JvmField
        val INSTANCE_2 = l_2()

        @JvmField
        val CLOSED_SYMBOL = kotlinx.coroutines.internal.t_2("CLOSED")

        @JvmField
        val INSTANCE_3 = l_2()

        // Float bits in the upper 32 bits, the flag in the lowest bit.
        @JvmStatic
        fun packFloatAndBoolean(value: Float, flag: Boolean): Long
         {
            // For 1.0f (bits 0x3F800000) with flag true the result is 0x3F80000000000001; the
            // shift drops the sign-extended upper half of the Int bits, and the mask keeps the
            // flag in the low word.
            return (if (flag) 1L else 0L) and 0xffffffffL or (value.toBits().toLong() shl 32)
        }

        @JvmStatic
        @Throws(FileNotFoundException::class)
        inline fun readFileText(file: File): String = 
            file.readText(Charsets.UTF_8)

        @JvmStatic
        @Throws(IOException::class)
        inline fun appendText(file: File, text: String) {
            // Appends at the end and creates the file if absent, while writeText below replaces
            // existing content.
            file.appendText(text)
        }

        @JvmStatic
        @Throws(IOException::class)
        inline fun writeText(file: File, text: String) {
            file.writeText(text)
        }

        @JvmStatic
        @Throws(IOException::class)
        inline fun writeBytes(file: File, array: ByteArray) {
            file.writeBytes(array)
        }

        @JvmStatic
        inline fun selectNonNaN(d: Double, d2: Double): Double {
            // If d passes the Doubles.i test, d2 is returned unchanged; otherwise, if d2 passes, d
            // is returned; when neither passes, equal values return that value and differing
            // values return NaN.
            if (Doubles.i(d)) {
                return d2
            }
            if (Doubles.i(d2)) {
                return d
            }
            if (d == d2) {
                return d
            }
            return Double.NaN
        }

        @JvmStatic
        inline fun checkRadix(radix: Int) {
            // Bounds are inclusive, so 2 and 36 pass while 1 or 37 throw.
            if (radix !in 2..36) {
                throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
            }
        }

        @JvmStatic
        inline fun charEquals(v1: Char, v2: Char, ignoreCase: Boolean): Boolean {
            if (!ignoreCase) {
                return v1 == v2
            } else {
                // Lowercasing both uppercased results also matches letters whose uppercase forms
                // differ but share a lowercase form; with ignoreCase false only identical chars
                // match.
                val v1u = Character.toUpperCase(v1)
                val v2u = Character.toUpperCase(v2)
                return (v1u == v2u || Character.toLowerCase(v1u) == Character.toLowerCase(v2u))
            }
        }

        // Truncation after the shift acts as floor for values above -16384.
        @JvmStatic
        inline fun roundFloatToInt(f: Float): Int {
            // The Double literal widens f. Example: -2.5 becomes 16381.5, truncates to 16381 and
            // yields -3; 2.7 becomes 16386.7, truncates to 16386 and yields 2.
            return (f + 16384.0).toInt() - 16384
        }

        @JvmStatic
        fun isWhitespace(c: Char): Boolean {
            // Either test is enough, so a no-break space, which Character.isWhitespace rejects but
            // isSpaceChar accepts, still counts.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        fun startCoroutineSafely(block: Function1<*, *>, completion: Continuation<*>) {
            try {
                // Unit is the unboxed form of a successful Result<Unit>.
                OffsetKt.A(d1_2.n(d1_2.h(block, completion)), Unit, null)
            } catch (throwable: Throwable) {
                // The completion receives the failure, and the exception then propagates to this
                // caller.
                resumeWithException(throwable, completion)
            }
        }


        @JvmStatic
        inline fun resumeWithException(exception: Throwable, completion: Continuation<*>) {
            // The completion is resumed before the rethrow, so it is notified even though the
            // caller also receives the exception.
            completion.resumeWith(Result.failure(exception))
            throw exception
        }

        @JvmStatic
        fun startCoroutineWithReceiver(
            block: Function2<*, *, *>,
            receiver: Any?,
            completion: Continuation<*>,
            handler: Function1<*, *>?
        ) {
            // Passes receiver to the two-argument block and forwards handler, possibly null, to
            // OffsetKt.A; failures follow the same path as startCoroutineSafely.
            try {
                // Unit is the unboxed form of a successful Result<Unit>.
                OffsetKt.A(d1_2.n(d1_2.i(block, receiver, completion)), Unit, handler)
            } catch (throwable: Throwable) {
                resumeWithException(throwable, completion)
            }
        }
    }

    /**
     * Returns a new assetpacks m0_2 on every call.
     */
    override fun zza_4(): Any = com.google.android.play.core.assetpacks.m0_2()

    /**
     * These message callbacks, through h, discard their arguments.
     */
    override fun g(ignored: String?, arg: Exception?) {}

    override fun f(msg: String) {}

    override fun e(msg: String) {}

    override fun d(msg: String) {}

    override fun c(msg: String, e: Throwable?) {}

    override fun b(msg: String, throwable: Throwable) {}

    override fun h(msg: String) {}

    @Throws(RemoteException::class)
    override fun i(
        client: com.google.android.gms.internal.location.d0_2,
        key: l8.h_2.a_2,
        removeFromService: Boolean,
        completion: i9.i_2
    ) {
        // Holding the lock on client.d makes lookup and removal atomic, so two concurrent calls
        // with one key cannot both find the registration; the service calls also run under this
        // lock.
        synchronized(client.d) {
            val registration = client.d.remove(key) as com.google.android.gms.internal.location.c0_2?
            if (registration == null) {
                // An unknown or already removed key reports false and contacts no service.
                completion.b(false)
            } else {
                val holder = registration.e.zza()
                // The holder is detached locally before any service call, so it stays cleared even
                // if the remote call throws RemoteException.
                holder.b = null
                holder.c = null
                if (!removeFromService) {
                    // Local-only removal reports true at once.
                    completion.b(true)
                } else if (client.c(com.google.android.gms.location.v_2.e)) {
                    // This branch, taken when client.c accepts v_2.e, sends a zzdb through C1; the
                    // other branch sends a zzdf through k3; both wrap completion with true.
                    val service = client.getService() as com.google.android.gms.internal.location.u0_2
                    val zzdb = zzdb.zzc(null, registration, null, null)
                    service.C1(zzdb, com.google.android.gms.internal.location.p_2(true, completion))
                } else {
                    val service = client.getService() as com.google.android.gms.internal.location.u0_2
                    val callback = com.google.android.gms.internal.location.r_2(true, completion)
                    val zzdf = zzdf(2, null, registration, null, null, callback, null)
                    service.k3(zzdf)
                }
            }
        }
    }

    /**
     * Copies indices offset up to offset + length, exclusive; offset 2 and length 3 copy indices
     * 2, 3 and 4. The result is zero-padded if the end passes the array size.
     */
    override fun a(offset: Int, length: Int, bytes: ByteArray): ByteArray =
        Arrays.copyOfRange(bytes, offset, length + offset)

    override fun d(descriptor: CallableMemberDescriptor) {
        // This and e below always throw, naming the descriptor or class and, for e, the unresolved
        // list.
        throw IllegalStateException("Cannot infer visibility for $descriptor")
    }

    override fun e(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.b_2, list: ArrayList<*>?) {
        throw IllegalStateException("Incomplete hierarchy for class " + descriptor.name + ", unresolved classes " + list)
    }

}
