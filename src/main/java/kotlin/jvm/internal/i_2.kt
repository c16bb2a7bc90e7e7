/*
 * Steps through short array d in order; e indexes the next element to return.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** An [Iterator] over a short array. */
class i_2(val d: ShortArray) : ShortIterator() {
    var e = 0
    
    override fun hasNext(): Boolean = e < d.size
    
    override fun nextShort(): Short {
        try {
            return d[e++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            // Keeps e at d.size after a read past the end.
            e--
            throw NoSuchElementException(ex.message)
        }
    }
}
