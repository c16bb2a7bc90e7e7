/*
 * Steps through char array d in order; e indexes the next element to return.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** An [Iterator] over a char array. */
class c_2(val d: CharArray) : CharIterator() {
    var e = 0
    
    override fun hasNext(): Boolean = e < d.size
    
    override fun nextChar(): Char {
        try {
            return d[e++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            // Keeps e at d.size after a read past the end.
            e--
            throw NoSuchElementException(ex.message)
        }
    }
}
