/*
 * Steps through long array d in order; e indexes the next element to return.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** An [Iterator] over a long array. */
class h_2(val d: LongArray) : LongIterator() {
    var e = 0
    
    override fun hasNext(): Boolean = e < d.size
    
    override fun nextLong(): Long {
        try {
            return d[e++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            // Keeps e at d.size after a read past the end.
            e--
            throw NoSuchElementException(ex.message)
        }
    }
}
