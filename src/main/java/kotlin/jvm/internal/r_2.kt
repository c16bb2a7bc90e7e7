/*
 * Wraps a Java class d; equality and hashCode use only d, e() returns it, and the jsr argument is
 * discarded.
 */
package kotlin.jvm.internal

class r_2(
    jClass: Class<*>,
    @Suppress("UNUSED_PARAMETER") jsr: String
) : j_2 {
    val d: Class<*> = jClass

    override fun e(): Class<*> = d
    
    override fun equals(other: Any?): Boolean {
        return other is r_2 && d == other.d
    }

    override fun hashCode(): Int = d.hashCode()

    override fun toString(): String =
        "$d (Kotlin reflection is not available)"
}
