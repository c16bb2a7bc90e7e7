@file:JvmName("o")

package kotlin.jvm.internal

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.common.base.Strings
import nl.torravio.wait.R

/**
 * Reads the clock reference from the packet at [startReadOffset] if it belongs to [pcrPid];
 * returns [C.TIME_UNSET] when there is none.
 */
public fun b(data: ParsableByteArray, startReadOffset: Int, pcrPid: Int): Long {
    data.setPosition(startReadOffset)
    val remainingBytes = data.limit() - data.position
    // Needs the four header bytes plus the length byte read below.
    if (remainingBytes < 5) {
        return C.TIME_UNSET
    } else {
        val tsHeader = data.readInt().toLong() and 0xFFFFFFFFL

        // The header is read as an unsigned 32-bit value, and any header with bit 0x800000 set is
        // rejected.
        if (tsHeader and 0x800000L != 0L) {
            return C.TIME_UNSET
        }
        // Bits 8 to 20 hold a 13-bit id. For example, header 0x47010030 yields 0x0100, which
        // matches pcrPid 256.
        if (pcrPid.toLong() != (tsHeader and 0x001FFF00L) shr 8) {
            return C.TIME_UNSET
        }
        // Without bit 0x20 set, the length and flag bytes are never read.
        if (tsHeader and 0x20L == 0L) {
            return C.TIME_UNSET
        }
        val length = data.readUnsignedByte()
        val remainingBytes1 = data.limit() - data.position
        // Seven bytes are needed: the flags byte plus the six value bytes.
        if (length < 7 || remainingBytes1 < 7) {
            return C.TIME_UNSET
        }
        val flags = data.readUnsignedByte()
        return if (flags and 0x10 == 0x10) {
            // Flag 0x10 set: the next bytes hold the reference value.
            val pcrBytes = ByteArray(6)
            data.readBytes(pcrBytes, 0, 6)
            // Builds a 33-bit value from bytes 0 to 3 and only the top bit of byte 4, so the
            // result is at most 8589934591. Masking with 0xFF keeps negative bytes from
            // sign-extending.
            var pcr = pcrBytes[0].toLong() and 0xFFL shl 25
            pcr = pcr or ((pcrBytes[1].toLong() and 0xFFL) shl 17)
            pcr = pcr or ((pcrBytes[2].toLong() and 0xFFL) shl 9)
            pcr = pcr or ((pcrBytes[3].toLong() and 0xFFL) shl 1)
            pcr = pcr or ((pcrBytes[4].toLong() and 0xFFL) shr 7)
            pcr
        } else {
            C.TIME_UNSET
        }
    }

}

@JvmField
val a: IntArray = intArrayOf(
    android.R.attr.id,
    R.attr.destination,
    R.attr.enterAnim,
    R.attr.exitAnim,
    R.attr.launchSingleTop,
    R.attr.popEnterAnim,
    R.attr.popExitAnim,
    R.attr.popUpTo,
    R.attr.popUpToInclusive,
    R.attr.popUpToSaveState,
    R.attr.restoreState,
)

@JvmField
val b: IntArray = intArrayOf(
    android.R.attr.name,
    android.R.attr.defaultValue,
    R.attr.argType,
    R.attr.nullable,
)

@JvmField
val c: IntArray = intArrayOf(
    android.R.attr.autoVerify,
    R.attr.action,
    R.attr.mimeType,
    R.attr.uri,
)

@JvmField
val d: IntArray = intArrayOf(
    R.attr.startDestination,
)
@JvmField
val e: IntArray = intArrayOf(
    android.R.attr.label,
    android.R.attr.id,
    R.attr.route
)

public fun Throwable.safeUnrollCauses(): List<Throwable> {
    // Use a set to prevent looping on recursive causality
    val unrolled = mutableSetOf<Throwable>()
    var toUnroll: Throwable? = this
    // mutableSetOf keeps insertion order, so the list runs from this throwable to its deepest
    // cause. add returns false on a repeat, which ends a cycle.
    while (toUnroll != null && unrolled.add(toUnroll)) {
        toUnroll = toUnroll.cause
    }
    return unrolled.toList()
}

/** Ensures that `index` specifies a valid *element* in an array, list or string of size
 * `size`. An element index may range from zero, inclusive, to `size`, exclusive.
 *
 * @param index a user-supplied index identifying an element of an array, list or string
 * @param size the size of that array, list or string
 * @throws IndexOutOfBoundsException if `index` is negative or is not less than `size`
 * @throws IllegalArgumentException if `size` is negative and `index` is not
 */
fun d(index: Int, size: Int) {
    if (index !in 0 until size) {
        // A negative size raises IllegalArgumentException only when index is not negative. A
        // negative index always gets IndexOutOfBoundsException.
        if (index >= 0) {
            require(size >= 0) { "negative size: $size" }
        }
        throw IndexOutOfBoundsException(
            if (index >= 0) Strings.lenientFormat(
                "%s (%s) must be less than size (%s)", "index", index, size)
            else Strings.lenientFormat("%s (%s) must not be negative", "index", index))
    }
}

/**
 * Ensures that `index` specifies a valid *position* in an array, list or string of size
 * `size`. A position index may range from zero to `size`, inclusive.
 *
 * @param index a user-supplied index identifying a position in an array, list or string
 * @param size the size of that array, list or string
 * @throws IndexOutOfBoundsException if `index` is negative or is greater than `size`
 * @throws IllegalArgumentException if `size` is negative and `index` is not
 */
fun e(index: Int, size: Int) {
    if (index !in 0..size) {
        throw IndexOutOfBoundsException(g(index, size, "index"))
    }
}

/** Ensures that `start` and `end` specify a valid *positions* in an array, list or string
 * of size `size`, and are in order. A position index may range from zero to `size`,
 * inclusive.
 *
 * @param start a user-supplied index identifying a starting position in an array, list or string
 * @param end a user-supplied index identifying a ending position in an array, list or string
 * @param size the size of that array, list or string
 * @throws IndexOutOfBoundsException if either index is negative or is greater than `size`,
 * or if `end` is less than `start`
 * @throws IllegalArgumentException if `size` is negative
 */
fun f(start: Int, end: Int, size: Int) {
    if (start < 0 || end < start || end > size) {
        // start is checked first, so when both indexes are bad only start is reported. For
        // example, f(2, 1, 5) reports end below start.
        throw IndexOutOfBoundsException(if (start < 0 || start > size) {
            g(start, size, "start index")
        } else if (end < 0 || end > size) {
            g(end, size, "end index")
        } else {
            Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
        })
    }
}

/*
* constructs the message to use for a failed index check
*
* @param desc description of the index
* @param index actual index
* @param size size of the array
* @return a formatted failure message
*/
fun g(index: Int, size: Int, desc: String): String {
    return when {
        index < 0 -> Strings.lenientFormat("%s (%s) must not be negative", desc, index)
        // This branch is reached only when index exceeds size. A negative size then throws instead
        // of producing a message.
        size < 0 -> throw IllegalArgumentException("negative size: $size")
        else -> // index > size
            Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
    }
}
