/*
 * Steps through byte array d in order; e indexes the next element to return.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** An [Iterator] over a byte array. */
class b_2(val d: ByteArray) : ByteIterator() {
    var e = 0
    
    override fun hasNext(): Boolean = e < d.size
    
    override fun nextByte(): Byte {
        try {
            return d[e++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            // Keeps e at d.size after a read past the end.
            e--
            throw NoSuchElementException(ex.message)
        }
    }
}
