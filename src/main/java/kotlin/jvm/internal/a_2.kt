/*
 * Steps through boolean array d in order; e indexes the next element to return.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** An [Iterator] over a boolean array. */
class a_2(val d: BooleanArray) : BooleanIterator() {
    var e = 0
    
    override fun hasNext(): Boolean = e < d.size
    
    override fun nextBoolean(): Boolean {
        try {
            return d[e++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            // Keeps e at d.size after a read past the end.
            e--
            throw NoSuchElementException(ex.message)
        }
    }
}
