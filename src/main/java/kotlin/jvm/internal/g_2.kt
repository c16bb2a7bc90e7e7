/*
 * Steps through object array d in order; e indexes the next element to return.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** An [Iterator] over an object array. */
class g_2<T>(val d: Array<T>) : Iterator<T> {
    var e = 0
    
    override fun hasNext(): Boolean = e < d.size
    
    override fun next(): T {
        try {
            return d[e++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            // Keeps e at d.size after a read past the end.
            e--
            throw NoSuchElementException(ex.message)
        }
    }
}
